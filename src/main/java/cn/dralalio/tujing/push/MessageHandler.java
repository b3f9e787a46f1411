package cn.dralalio.tujing.push;

import com.umeng.message.UmengMessageHandler;

/**
 * 处理接收到的推送消息，沿用UmengMessageHandler的默认处理。
 */
public class MessageHandler extends UmengMessageHandler {
}

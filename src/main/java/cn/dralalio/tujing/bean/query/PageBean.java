/*
 * Holds one page of list results of any element type, with total and filtered counts, a draw
 * number, and a custom action message and status; Lombok generates the accessors.
 */
package cn.dralalio.tujing.bean.query;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class PageBean<T> {

    /**
     * 列表数据
     */
    private List<T> data;

    /**
     * 总记录
     */
    private long recordsTotal;

    /**
     * 过滤后的总数
     */
    private long recordsFiltered;

    private int draw;

    /**
     * 自定义消息
     */
    private String customActionMessage;

    /**
     * 状态标志
     */
    private String customActionStatus;

    public PageBean() {
    }


}

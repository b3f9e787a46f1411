/*
 * Plain holder for three string fields of a scan record, with accessors and a readable toString;
 * unlike the other beans it is not Parcelable.
 */
package cn.dralalio.tujing.bean;

public class ScanLog {
	private String scanId;
	private String scanCount;
	private String isPay;

	public String getScanId() {
		return scanId;
	}

	public void setScanId(String scanId) {
		this.scanId = scanId;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getScanCount() {
		return scanCount;
	}

	public void setScanCount(String scanCount) {
		this.scanCount = scanCount;
	}

	@Override
	public String toString() {
		// Unset fields print as 'null', e.g. ScanLog{scanId='null', scanCount='null',
		// isPay='null'}.
		return "ScanLog{" +
				"scanId='" + scanId + '\'' +
				", scanCount='" + scanCount + '\'' +
				", isPay='" + isPay + '\'' +
				'}';
	}
}

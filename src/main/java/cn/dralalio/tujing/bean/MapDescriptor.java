/*
 * Holds fifteen values for a map entry: an id, zoom and opacity floats, four bound doubles, link
 * and file-name strings and a size. It is Parcelable so that it can pass between Android
 * components. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order; the rest are plain accessors.
 */
package cn.dralalio.tujing.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MapDescriptor implements Parcelable {
	private long poiId;
	private float zoomMax;
	private float zoomMin;
	private double east;
	private double south;
	private double west;
	private double north;
	private float opacity;
	private String mapUrl;
	private String thumbUrl;
	private float zoomDefault;
	private float zoomVisible;
	private String oriFilename;
	private String contentType;
	private int fileSize;

	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<MapDescriptor> CREATOR = new Creator<MapDescriptor>() {
		@Override
		public MapDescriptor createFromParcel(Parcel in) {
			return new MapDescriptor(in);
		}

		@Override
		public MapDescriptor[] newArray(int size) {
			return new MapDescriptor[size];
		}
	};

	/**
	 * Leaves numbers at zero and strings null until the setters fill them.
	 */
	public MapDescriptor() {
	}

	/**
	 * Reads must mirror writeToParcel exactly in order and type: reading a float where a double
	 * was written shifts every later field. A new field must go at the same position in both
	 * methods.
	 */
	protected MapDescriptor(Parcel in) {
		poiId = in.readLong();
		zoomMax = in.readFloat();
		zoomMin = in.readFloat();
		east = in.readDouble();
		south = in.readDouble();
		west = in.readDouble();
		north = in.readDouble();
		opacity = in.readFloat();
		mapUrl = in.readString();
		thumbUrl = in.readString();
		zoomDefault = in.readFloat();
		zoomVisible = in.readFloat();
		oriFilename = in.readString();
		contentType = in.readString();
		fileSize = in.readInt();
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(poiId);
		dest.writeFloat(zoomMax);
		dest.writeFloat(zoomMin);
		dest.writeDouble(east);
		dest.writeDouble(south);
		dest.writeDouble(west);
		dest.writeDouble(north);
		dest.writeFloat(opacity);
		// writeString accepts null, so unset strings round-trip as null.
		dest.writeString(mapUrl);
		dest.writeString(thumbUrl);
		dest.writeFloat(zoomDefault);
		dest.writeFloat(zoomVisible);
		dest.writeString(oriFilename);
		dest.writeString(contentType);
		dest.writeInt(fileSize);
	}

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public float getZoomMax() {
		return zoomMax;
	}

	public void setZoomMax(float zoomMax) {
		this.zoomMax = zoomMax;
	}

	public float getZoomMin() {
		return zoomMin;
	}

	public void setZoomMin(float zoomMin) {
		this.zoomMin = zoomMin;
	}

	public double getEast() {
		return east;
	}

	public void setEast(double east) {
		this.east = east;
	}

	public double getSouth() {
		return south;
	}

	public void setSouth(double south) {
		this.south = south;
	}

	public double getWest() {
		return west;
	}

	public void setWest(double west) {
		this.west = west;
	}

	public double getNorth() {
		return north;
	}

	public void setNorth(double north) {
		this.north = north;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public float getZoomDefault() {
		return zoomDefault;
	}

	public void setZoomDefault(float zoomDefault) {
		this.zoomDefault = zoomDefault;
	}

	public float getZoomVisible() {
		return zoomVisible;
	}

	public void setZoomVisible(float zoomVisible) {
		this.zoomVisible = zoomVisible;
	}

	public String getOriFilename() {
		return oriFilename;
	}

	public void setOriFilename(String oriFilename) {
		this.oriFilename = oriFilename;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * fileSize is an int, which caps it at 2147483647.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}

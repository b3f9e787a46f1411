/*
 * Holds one point of interest: ids, name, address and type strings, geographic and local
 * coordinates, a range, an iBeacon major/minor pair, counters, opening and price text, links, a
 * distance and a BigDecimal price. It is Parcelable so that it can pass between Android
 * components, and BeaconDetectService matches beacons against getMajor and getMinor. The Parcel
 * constructor and writeToParcel share one field order thirty entries long. The accessors are
 * plain, and their order has no effect on parceling.
 */
package cn.dralalio.tujing.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Poi implements Parcelable {
	private long poiId;
	private int provId;
	private int cityId;
	private int districtId;
	private long parentPoiId;
	private int depth;
	private String poiName;
	private String number;
	private String poiAddress;
	private String poiState;
	private String poiType;
	private double lng;
	private double lat;
	private double alt;
	private float x;
	private float y;
	private float z;
	private float poiRange;
	/**
	 * The beacon service compares these as ints with the major and minor read from a beacon's
	 * manufacturer data; nothing here stops two Poi from sharing a pair.
	 */
	private int major;
	private int minor;
	private String orderBy;
	private long clickCount;
	private String ssLevel;
	private String openTime;
	private String ticketPrice;
	private long poiCount;
	private String icon;
	private String mapUrl;
	private double distance;
	/**
	 * The only field that is neither primitive nor String, so it is parceled through Java
	 * serialization rather than a typed write.
	 */
	private BigDecimal appPrice;

	/**
	 * Android looks up this static CREATOR field to rebuild a Poi from a Parcel.
	 */
	public static final Creator<Poi> CREATOR = new Creator<Poi>() {
		@Override
		public Poi createFromParcel(Parcel in) {
			return new Poi(in);
		}

		@Override
		public Poi[] newArray(int size) {
			return new Poi[size];
		}
	};

	/**
	 * Leaves numbers at zero and references null until the setters fill them.
	 */
	public Poi() {
	}

	/**
	 * Reads mirror writeToParcel in order and type; reading poiRange with readInt, for example,
	 * would misplace major, minor and everything after them.
	 */
	protected Poi(Parcel in) {
		poiId = in.readLong();
		provId = in.readInt();
		cityId = in.readInt();
		districtId = in.readInt();
		parentPoiId = in.readLong();
		depth = in.readInt();
		poiName = in.readString();
		number = in.readString();
		poiAddress = in.readString();
		poiState = in.readString();
		poiType = in.readString();
		lng = in.readDouble();
		lat = in.readDouble();
		alt = in.readDouble();
		x = in.readFloat();
		y = in.readFloat();
		z = in.readFloat();
		poiRange = in.readFloat();
		major = in.readInt();
		minor = in.readInt();
		orderBy = in.readString();
		clickCount = in.readLong();
		ssLevel = in.readString();
		openTime = in.readString();
		ticketPrice = in.readString();
		poiCount = in.readLong();
		icon = in.readString();
		mapUrl = in.readString();
		distance = in.readDouble();
		// readSerializable returns a Serializable, hence the cast; a null appPrice comes back as
		// null.
		appPrice = (BigDecimal) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(poiId);
		dest.writeInt(provId);
		dest.writeInt(cityId);
		dest.writeInt(districtId);
		dest.writeLong(parentPoiId);
		dest.writeInt(depth);
		dest.writeString(poiName);
		dest.writeString(number);
		dest.writeString(poiAddress);
		dest.writeString(poiState);
		dest.writeString(poiType);
		dest.writeDouble(lng);
		dest.writeDouble(lat);
		dest.writeDouble(alt);
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeFloat(z);
		dest.writeFloat(poiRange);
		dest.writeInt(major);
		dest.writeInt(minor);
		dest.writeString(orderBy);
		dest.writeLong(clickCount);
		dest.writeString(ssLevel);
		dest.writeString(openTime);
		dest.writeString(ticketPrice);
		dest.writeLong(poiCount);
		dest.writeString(icon);
		dest.writeString(mapUrl);
		dest.writeDouble(distance);
		// appPrice is written last, matching its read position, so new fields must be placed at
		// the same spot in both methods.
		dest.writeSerializable(appPrice);
	}

	public long getPoiId() {
		return poiId;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public int getProvId() {
		return provId;
	}

	public void setProvId(int provId) {
		this.provId = provId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public long getParentPoiId() {
		return parentPoiId;
	}

	public void setParentPoiId(long parentPoiId) {
		this.parentPoiId = parentPoiId;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPoiAddress() {
		return poiAddress;
	}

	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	public String getPoiState() {
		return poiState;
	}

	public void setPoiState(String poiState) {
		this.poiState = poiState;
	}

	public String getPoiType() {
		return poiType;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getAlt() {
		return alt;
	}

	public void setAlt(double alt) {
		this.alt = alt;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public float getPoiRange() {
		return poiRange;
	}

	public void setPoiRange(float poiRange) {
		this.poiRange = poiRange;
	}

	public int getMajor() {
		return major;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public long getClickCount() {
		return clickCount;
	}

	public void setClickCount(long clickCount) {
		this.clickCount = clickCount;
	}

	public String getSsLevel() {
		return ssLevel;
	}

	public void setSsLevel(String ssLevel) {
		this.ssLevel = ssLevel;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public void setTicketPrice(String ticketPrice) {
		this.ticketPrice = ticketPrice;
	}

	/**
	 * These accessors sit between ticketPrice and poiCount, while appPrice is parceled last; only
	 * the two parcel methods fix the order of the fields.
	 */
	public BigDecimal getAppPrice() {
		return appPrice;
	}

	public void setAppPrice(BigDecimal appPrice) {
		this.appPrice = appPrice;
	}

	public long getPoiCount() {
		return poiCount;
	}

	public void setPoiCount(long poiCount) {
		this.poiCount = poiCount;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * distance travels in the parcel like every other field; nothing in this class computes it.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
}

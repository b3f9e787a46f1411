/*
 * Carries optional filter values for querying points of interest: identity, text, state and type,
 * paired from/to coordinate sets with ranges, two integer codes and a user id. Every field is a
 * nullable wrapper, so null marks a criterion as unset, and Lombok generates the getters and
 * setters. toString prints only the fields that are set.
 */
package cn.dralalio.tujing.bean.query;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PoiQueryBean {

    /**
     * Boxed types let an absent criterion stay null instead of defaulting to zero or false.
     */
    private Long id;
    private String number;
    private String name;
    private String address;
    private Integer state;
    private Integer typeId;

    private Double fromLongitude;
    private Double fromLatitude;
    private Double fromAltitude;

    private Double fromX;
    private Double fromY;
    private Double fromZ;

    private Double fromRange;

    private Double toLongitude;
    private Double toLatitude;
    private Double toAltitude;

    private Double toX;
    private Double toY;
    private Double toZ;

    private Double toRange;

    private Integer major;
    private Integer minor;

    private Integer userId;

    @Override
    public String toString() {
        // Each non-null field adds its name and value in declaration order, and every value except
        // id is wrapped in single quotes, numbers included; for example id=5, name="A" with the
        // rest null gives PoiQueryBean{id=5, name='A'}.
        return "PoiQueryBean{" +
                (id == null ? "" : "id=" + id) +
                (number == null ? "" : ", number='" + number + '\'') +
                (name == null ? "" : ", name='" + name + '\'') +
                (address == null ? "" : ", address='" + address + '\'') +
                (state == null ? "" : ", state='" + state + '\'') +
                (typeId == null ? "" : ", typeId='" + typeId + '\'') +
                (fromLongitude == null ? "" : ", fromLongitude='" + fromLongitude + '\'') +
                (fromLatitude == null ? "" : ", fromLatitude='" + fromLatitude + '\'') +
                (fromAltitude == null ? "" : ", fromAltitude='" + fromAltitude + '\'') +
                (fromX == null ? "" : ", fromX='" + fromX + '\'') +
                (fromY == null ? "" : ", fromY='" + fromY + '\'') +
                (fromZ == null ? "" : ", fromZ='" + fromZ + '\'') +
                (fromRange == null ? "" : ", fromRange='" + fromRange + '\'') +
                (toLongitude == null ? "" : ", toLongitude='" + toLongitude + '\'') +
                (toLatitude == null ? "" : ", toLatitude='" + toLatitude + '\'') +
                (toAltitude == null ? "" : ", toAltitude='" + toAltitude + '\'') +
                (toX == null ? "" : ", toX='" + toX + '\'') +
                (toY == null ? "" : ", toY='" + toY + '\'') +
                (toZ == null ? "" : ", toZ='" + toZ + '\'') +
                (toRange == null ? "" : ", toRange='" + toRange + '\'') +
                (major == null ? "" : ", major='" + major + '\'') +
                (minor == null ? "" : ", minor='" + minor + '\'') +
                (userId == null ? "" : ", userId='" + userId + '\'') +
                '}';
    }
}

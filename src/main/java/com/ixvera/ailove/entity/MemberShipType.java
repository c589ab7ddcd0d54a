/*
 * Describes a membership option whose prices are stored as whole cents. The two string getters
 * format those cents as decimal text through the shared static converter.
 */
package com.ixvera.ailove.entity;

import java.io.Serializable;

public class MemberShipType implements Serializable {

    public int id;
    public String name;
    public int duration;
    public long price;
    public long origPrice;
    public String description;


    /**
     * Divides as float, and the result is not padded to two decimals: 1999 gives "19.99", 1990
     * gives "19.9" and 500 gives "5.0".
     */
    public static String convertCentsToDollars(long cents) {
        return String.valueOf((float) cents / 100f);
    }

    public String getOrigPriceStr() {
        return convertCentsToDollars(origPrice);
    }

    public String getPriceStr() {
        return convertCentsToDollars(price);
    }


    @Override
    public String toString() {
        return "MemberShipType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", duration=" + duration +
                ", price=" + price +
                ", origPrice=" + origPrice +
                ", description='" + description + '\'' +
                '}';
    }
}

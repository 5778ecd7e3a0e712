/*
 * Plain holder for a name and a kind code, KIND_STREET or KIND_HOUSE; toString shows the name.
 */
package com.britetro.simpleobject.place;

public class GeoObject {

    public static final int KIND_STREET = 1;
    public static final int KIND_HOUSE = 2;


    public int kind;

    public String name;


    @Override
    public String toString() {
        return name;
    }
}

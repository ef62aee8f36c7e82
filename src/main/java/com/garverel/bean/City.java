/*
 * Holds one city's name, which CityAdapter shows in each cell.
 */
package com.garverel.bean;

public class City {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

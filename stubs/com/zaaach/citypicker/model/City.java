// Stand-in for zaaach CityPicker's City model: a picked city, handed over in an intent by its name.
package com.zaaach.citypicker.model;

import java.io.Serializable;

public class City implements Serializable {

    private final String name;

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

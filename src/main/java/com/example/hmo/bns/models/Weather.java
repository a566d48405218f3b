/*
 * Serializable weather snapshot for a city: icon, short and long summary, current, felt, maximum
 * and minimum temperatures and a time. All values are stored exactly as given, with no parsing or
 * unit conversion, and are set through setters only.
 */
package com.example.hmo.bns.models;

public class Weather implements java.io.Serializable {

    private City city;
    private String icon;
    private String longSummary;
    private String summary;
    /**
     * A String, so its unit and format are whatever the caller supplied.
     */
    private String temperature;
    private String temperatureLike;
    private String temperatureMax;
    private String temperatureMin;
    private String time;

    public void setCity(City city) {
        this.city = city;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLongSummary(String longSummary) {
        this.longSummary = longSummary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureLike(String temperatureLike) {
        this.temperatureLike = temperatureLike;
    }

    public void setTemperatureMax(String temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public void setTemperatureMin(String temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

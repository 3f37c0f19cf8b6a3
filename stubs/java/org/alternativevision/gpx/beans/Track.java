/*
 * Stand-in for the GPX library's Track bean (not served here): a named track.
 */
package org.alternativevision.gpx.beans;

public class Track {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

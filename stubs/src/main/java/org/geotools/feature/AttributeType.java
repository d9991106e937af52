// Stand-in for GeoTools' org.geotools.feature.AttributeType (old API): one column's name and value class.
package org.geotools.feature;

public class AttributeType {
    private final String name;
    private final Class type;

    public AttributeType(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }
}

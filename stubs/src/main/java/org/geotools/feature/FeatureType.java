// Stand-in for GeoTools' org.geotools.feature.FeatureType (old API): the columns of a feature.
package org.geotools.feature;

/**
 * A plain class with a constructor here; in GeoTools FeatureType is an interface.
 */
public class FeatureType {
    private final String typeName;
    private final AttributeType[] types;

    public FeatureType(String typeName, AttributeType[] types) {
        this.typeName = typeName;
        this.types = types;
    }

    public int getAttributeCount() {
        return types.length;
    }

    public AttributeType getAttributeType(int i) {
        return types[i];
    }

    public String toString() {
        StringBuilder s = new StringBuilder(typeName);
        for (AttributeType t : types)
            s.append(' ').append(t.getName()).append(':').append(t.getType().getSimpleName());
        return s.toString();
    }
}

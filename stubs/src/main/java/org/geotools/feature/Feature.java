// Stand-in for GeoTools' org.geotools.feature.Feature (old API): one row, its geometry and attribute values.
package org.geotools.feature;

import com.vividsolutions.jts.geom.Geometry;

public class Feature {
    private final FeatureType type;
    private final String id;
    private final Object[] values;

    public Feature(FeatureType type, String id, Object[] values) {
        this.type = type;
        this.id = id;
        this.values = values;
    }

    public FeatureType getFeatureType() {
        return type;
    }

    public String getID() {
        return id;
    }

    public int getNumberOfAttributes() {
        return values.length;
    }

    public Object getAttribute(int i) {
        return values[i];
    }

    /** The first geometry value; null for a null shape. */
    public Geometry getDefaultGeometry() {
        for (Object o : values)
            if (o instanceof Geometry)
                return (Geometry) o;
        return null;
    }
}

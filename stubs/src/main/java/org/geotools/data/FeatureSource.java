// Stand-in for GeoTools' org.geotools.data.FeatureSource (old API): the features of one type and its schema.
package org.geotools.data;

import java.util.List;

import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

public class FeatureSource {
    private final FeatureType schema;
    private final List<Feature> features;

    public FeatureSource(FeatureType schema, List<Feature> features) {
        this.schema = schema;
        this.features = features;
    }

    public FeatureResults getFeatures() {
        return new FeatureResults(features);
    }

    public FeatureType getSchema() {
        return schema;
    }
}

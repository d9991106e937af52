// Stand-in for GeoTools' org.geotools.data.FeatureResults (old API): the features a source returns.
package org.geotools.data;

import java.util.List;

import org.geotools.feature.Feature;

public class FeatureResults {
    private final List<Feature> features;

    public FeatureResults(List<Feature> features) {
        this.features = features;
    }

    public FeatureReader reader() {
        return new FeatureReader(features);
    }
}

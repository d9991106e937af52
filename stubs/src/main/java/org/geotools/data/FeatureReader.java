// Stand-in for GeoTools' org.geotools.data.FeatureReader (old API): walks the features of a result.
package org.geotools.data;

import java.util.Iterator;
import java.util.List;

import org.geotools.feature.Feature;

public class FeatureReader {
    private Iterator<Feature> it;

    public FeatureReader(List<Feature> features) {
        it = features.iterator();
    }

    public boolean hasNext() {
        return it != null && it.hasNext();
    }

    public Feature next() {
        return it.next();
    }

    public void close() {
        it = null;
    }
}

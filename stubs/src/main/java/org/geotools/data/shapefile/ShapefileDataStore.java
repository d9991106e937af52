// Stand-in for GeoTools' org.geotools.data.shapefile.ShapefileDataStore (old API): reads an ESRI
// shapefile (.shp geometries, .dbf attributes) into features whose attribute 0 is the geometry.
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.*;

import org.geotools.data.FeatureSource;
import org.geotools.feature.AttributeType;
import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

public class ShapefileDataStore {
    private final GeometryFactory gf = new GeometryFactory();
    private final String typeName;
    private final FeatureSource source;

    /** Reads the .shp at the URL and the .dbf beside it; fails if either cannot be read. */
    public ShapefileDataStore(URL url) throws IOException {
        // Unlike GeoTools' ShapefileDataStore, which reads records only when features are asked
        // for, this stub reads both files whole here and builds every feature at once, so a bad
        // record fails the constructor.
        String s = url.toString(), base = s.substring(0, s.length() - 4);
        typeName = base.substring(base.lastIndexOf('/') + 1);
        ByteBuffer shp = read(url), dbf = read(new URL(base + ".dbf"));
        ByteBuffer le = shp.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (shp.getInt(0) != 9994)
            throw new IOException("Not a shapefile: " + url);
        // dbf (little-endian): record count, header and record lengths, 32-byte field descriptors ended by 0x0D
        dbf.order(ByteOrder.LITTLE_ENDIAN);
        int nRec = dbf.getInt(4), hLen = dbf.getShort(8) & 0xFFFF, rLen = dbf.getShort(10) & 0xFFFF;
        List<int[]> fields = new ArrayList<>();
        List<AttributeType> types = new ArrayList<>();
        types.add(new AttributeType("the_geom", geometryClass(le.getInt(32))));
        for (int p = 32; dbf.get(p) != 0x0D; p += 32) {
            char t = (char) dbf.get(p + 11);
            int len = dbf.get(p + 16) & 0xFF, dec = dbf.get(p + 17) & 0xFF;
            fields.add(new int[] { t, len, dec });
            types.add(new AttributeType(text(dbf, p, 11).trim(), valueClass(t, len, dec)));
        }
        FeatureType ft = new FeatureType(typeName, types.toArray(new AttributeType[0]));
        List<Feature> features = new ArrayList<>();
        // shp records: big-endian number and length (16-bit words), little-endian contents
        int end = Math.min(shp.limit(), shp.getInt(24) * 2);
        for (int p = 100, r = 0; p + 8 <= end; r++) {
            int len = shp.getInt(p + 4) * 2;
            Object[] values = new Object[types.size()];
            values[0] = shape(le, p + 8);
            for (int f = 0, q = hLen + r * rLen + 1; f < fields.size() && r < nRec; q += fields.get(f++)[1])
                values[f + 1] = value(types.get(f + 1).getType(), text(dbf, q, fields.get(f)[1]).trim());
            features.add(new Feature(ft, typeName + "." + (r + 1), values));
            p += 8 + len;
        }
        source = new FeatureSource(ft, features);
    }

    public String[] getTypeNames() {
        return new String[] { typeName };
    }

    /**
     * The name is ignored here, so any name returns the one source; GeoTools checks it against the
     * file's type name and throws IOException for another.
     */
    public FeatureSource getFeatureSource(String typeName) {
        return source;
    }

    private static ByteBuffer read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return ByteBuffer.wrap(in.readAllBytes());
        }
    }

    private static String text(ByteBuffer b, int p, int n) {
        byte[] a = new byte[n];
        b.get(p, a);
        String s = new String(a, StandardCharsets.ISO_8859_1);
        int z = s.indexOf(0);
        return z < 0 ? s : s.substring(0, z);
    }

    private static Class geometryClass(int type) {
        switch (base(type)) {
            case 1: return Point.class;
            case 3: return MultiLineString.class;
            case 5: return MultiPolygon.class;
            case 8: return MultiPoint.class;
            default: return Geometry.class;
        }
    }

    /** 1 Point, 3 PolyLine, 5 Polygon, 8 MultiPoint, also for their Z (+10) and M (+20) forms. */
    private static int base(int type) {
        return type < 30 ? type % 10 : type;
    }

    private static Class valueClass(char t, int len, int dec) {
        switch (t) {
            case 'N': case 'F': return dec > 0 ? Double.class : len < 10 ? Integer.class : len < 19 ? Long.class : Double.class;
            case 'L': return Boolean.class;
            case 'D': return Date.class;
            default: return String.class;
        }
    }

    /** One dbf value of the class valueClass gives; a blank field is null. */
    private static Object value(Class c, String s) throws IOException {
        if (c == String.class)
            return s;
        if (s.isEmpty() || s.startsWith("*") || s.equals("?"))
            return null;
        if (c == Integer.class)
            return Integer.valueOf(s);
        if (c == Long.class)
            return Long.valueOf(s);
        if (c == Double.class)
            return Double.valueOf(s);
        if (c == Boolean.class)
            return "TtYy".indexOf(s.charAt(0)) >= 0;
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(s);
        } catch (ParseException e) {
            throw new IOException("Bad date: " + s);
        }
    }

    /** The shape at p: Point, MultiPoint, MultiLineString or MultiPolygon (z from the Z types), null for a null shape. */
    private Geometry shape(ByteBuffer b, int p) throws IOException {
        int type = b.getInt(p);
        if (type == 0)
            return null;
        boolean z = type > 10 && type < 20;
        if (base(type) == 1)
            return gf.createPoint(new Coordinate(b.getDouble(p + 4), b.getDouble(p + 12), z ? b.getDouble(p + 20) : Double.NaN));
        boolean multiPoint = base(type) == 8;
        int nParts = multiPoint ? 1 : b.getInt(p + 36), nPts = b.getInt(p + (multiPoint ? 36 : 40));
        int xy = p + (multiPoint ? 40 : 44 + 4 * nParts), zs = xy + 16 * nPts + 16;
        Coordinate[] c = new Coordinate[nPts];
        for (int i = 0; i < nPts; i++)
            c[i] = new Coordinate(b.getDouble(xy + 16 * i), b.getDouble(xy + 16 * i + 8), z ? b.getDouble(zs + 8 * i) : Double.NaN);
        if (multiPoint)
            return gf.createMultiPoint(c);
        List<Coordinate[]> parts = new ArrayList<>();
        for (int i = 0; i < nParts; i++) {
            int from = b.getInt(p + 44 + 4 * i), to = i + 1 < nParts ? b.getInt(p + 48 + 4 * i) : nPts;
            parts.add(Arrays.copyOfRange(c, from, to));
        }
        if (base(type) == 3) {
            LineString[] ls = new LineString[nParts];
            for (int i = 0; i < nParts; i++)
                ls[i] = gf.createLineString(parts.get(i));
            return gf.createMultiLineString(ls);
        }
        if (base(type) != 5)
            throw new IOException("Shape type " + type + " not read");
        // Clockwise rings are shells, counter-clockwise ones holes of the shell whose box holds them
        List<LinearRing> shells = new ArrayList<>(), holes = new ArrayList<>();
        for (Coordinate[] ring : parts)
            (CGAlgorithms.isCCW(ring) ? holes : shells).add(gf.createLinearRing(ring));
        if (shells.isEmpty()) {
            shells = holes;
            holes = new ArrayList<>();
        }
        List<List<LinearRing>> inner = new ArrayList<>();
        for (LinearRing s : shells)
            inner.add(new ArrayList<>());
        for (LinearRing h : holes) {
            int k = 0;
            while (k < shells.size() && !shells.get(k).getEnvelopeInternal().contains(h.getEnvelopeInternal()))
                k++;
            if (k < shells.size())
                inner.get(k).add(h);
            else {
                shells.add(h);
                inner.add(new ArrayList<>());
            }
        }
        Polygon[] polys = new Polygon[shells.size()];
        for (int i = 0; i < polys.length; i++)
            polys[i] = gf.createPolygon(shells.get(i), inner.get(i).toArray(new LinearRing[0]));
        return gf.createMultiPolygon(polys);
    }
}

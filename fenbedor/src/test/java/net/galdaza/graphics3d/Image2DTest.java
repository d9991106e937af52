package net.galdaza.graphics3d;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.galdaza.geog.GeogCoords;

class Image2DTest {

    static BufferedImage paint(Image2D img) {
        BufferedImage bi = new BufferedImage(60, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bi.getGraphics();
        img.paint(g, 0.0, null);
        g.dispose();
        return bi;
    }

    @Test
    void fromFileAndCorners(@TempDir Path dir) throws Exception {
        // 4x2 image: left half red, right half blue
        BufferedImage src = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 2; y++)
                src.setRGB(x, y, (x < 2 ? Color.RED : Color.BLUE).getRGB());
        File file = dir.resolve("img.png").toFile();
        ImageIO.write(src, "png", file);

        // world km -> screen: x 2 px/km from 10, y up 2 px/km from 60
        Matrix3D proj = new Matrix3D();
        proj.scale(2, -2, 2);
        proj.translate(10, 60, 0);
        Matrix3D.setPerspTrans(new Matrix3D(), -1.0, proj);
        GeogCoords gc = new GeogCoords(GeogCoords.SIMPLE, 0.0, 0.0, 0.0);

        // lower left 0,0 and upper right 0.09N,0.18E (about 20 x 10 km): screen x 10..50, y 40..60
        Image2D img = new Image2D(file.getPath() + ";0,0;0.09,0.18;0", null, null, gc);
        assertEquals(Image2D.Type.HORIZONTAL, img.type);
        BufferedImage bi = paint(img);
        assertEquals(Color.RED.getRGB(), bi.getRGB(20, 50));
        assertEquals(Color.BLUE.getRGB(), bi.getRGB(40, 50));
        assertEquals(0, bi.getRGB(5, 50));
        assertEquals(0, bi.getRGB(20, 35));

        // four corners (UL;UR;LR;LL), altitude and name
        img = new Image2D(file.getPath() + ";0.09,0;0.09,0.18;0,0.18;0,0;0;map", null, null, gc);
        assertEquals("map", img.getName());
        bi = paint(img);
        assertEquals(Color.RED.getRGB(), bi.getRGB(20, 50));
        assertEquals(Color.BLUE.getRGB(), bi.getRGB(40, 50));

        // two lat,lon,depth corners: a vertical plane from 5 km up to 5 km down along y = 0, seen from the south
        img = new Image2D(file.getPath() + "#0,0,-5#0,0.18,5", null, null, gc);
        assertEquals(Image2D.Type.VERTICAL, img.type);
        Matrix3D view = new Matrix3D();
        view.xrot(90);
        Matrix3D.setPerspTrans(view, -1.0, proj);
        bi = paint(img);
        assertEquals(Color.RED.getRGB(), bi.getRGB(20, 60));
        assertEquals(Color.BLUE.getRGB(), bi.getRGB(40, 60));
    }
}

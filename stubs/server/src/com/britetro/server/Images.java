package com.britetro.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Pictures: the placeholders served for every image the catalog or a profile names
 * (https://m.production.example/images/&lt;name&gt;), one solid colour each, and the captcha pictures.
 */
final class Images {
    /** The digits 0-9 as 3x5 dots, row by row. */
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    private Images() {
    }

    static void register(Server server) {
        server.web(Server.WEB_HOST, "GET", "images/{name}", r -> placeholder(r.path("name")));
    }

    /** A square of one colour (taken from the name) with a darker frame. */
    private static Reply placeholder(String name) throws IOException {
        if (!name.matches("[\\w.-]+\\.(png|jpe?g)"))
            throw ApiError.message(ApiError.NOT_FOUND, "Нет такой картинки");
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color.darker());
        g.fillRect(0, 0, 320, 320);
        g.setColor(color);
        g.fillRect(8, 8, 304, 304);
        g.dispose();
        return new Reply(200, "image/png", png(image));
    }

    /** The answer's digits drawn in big dots, shifted at random, over grey noise. */
    static byte[] captcha(String answer) throws IOException {
        int scale = 6;
        BufferedImage image = new BufferedImage(40 + answer.length() * 4 * scale, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        Random random = new Random();
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 12; i++)
            g.drawLine(random.nextInt(image.getWidth()), random.nextInt(60), random.nextInt(image.getWidth()), random.nextInt(60));
        g.setColor(new Color(40, 40, 120));
        for (int i = 0; i < answer.length(); i++) {
            String dots = DIGITS[answer.charAt(i) - '0'];
            int x0 = 20 + i * 4 * scale + random.nextInt(4);
            int y0 = 8 + random.nextInt(16);
            for (int d = 0; d < 15; d++)
                if (dots.charAt(d) == '1')
                    g.fillRect(x0 + d % 3 * scale, y0 + d / 3 * scale, scale, scale);
        }
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

/*
 * Helpers for Swing input and drawing: modifier-mask tests on mouse and input events, text drawing
 * that shortens a string to a pixel width and ends it with "...", and a JPEG snapshot of a
 * component. Each drawing method runs its text through the four-argument fitText, which uses the
 * two-argument one to trim characters, and returns whether the full text was drawn.
 */
package noise.tools.gui;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GuiTools
{

    public static final boolean isLeftButton(MouseEvent e) 
    {
       final int MASK = InputEvent.BUTTON1_MASK;
       // Tests the event's modifier bits; with a combined mask, as in isLeftButtonCtrl, every bit
       // in the mask must be set.
       return  (e.getModifiers() & (MASK)) == MASK;
    } 

    public static final boolean isLeftButtonCtrl(MouseEvent e) 
    {
       final int MASK = InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK ;
       return  (e.getModifiers() & (MASK)) == MASK;
    } 

    public static final boolean isRightButton(MouseEvent e) 
    {
       final int MASK = InputEvent.BUTTON3_MASK;
       return  (e.getModifiers() & (MASK)) == MASK;
    } 

    public static final boolean isCtrl(InputEvent e) 
    {
       final int MASK = InputEvent.CTRL_MASK;
       return  (e.getModifiers() & (MASK)) == MASK;
}

    /**
     * Puts the right end of the text at x and centres it vertically on y by moving the baseline
     * down half the ascent; returns false when the text had to be shortened.
     */
    public static final boolean textLeftToPoint(int x, int y, String text, int maxsize, Graphics2D g)
    {
       String dtext = fitText(text, maxsize, "...", g); // dtext: fit text
       FontMetrics fm = g.getFontMetrics();
       int h = fm.getAscent();
       int w = fm.stringWidth(dtext);
       g.drawString(dtext, x-w, y+h/2);
       return dtext.equals(text);
    }

    /**
     * Centres the text horizontally on x with its top at y, moving the baseline down by the font's
     * maximum ascent.
     */
    public static final boolean textDownToPoint(int x, int y, String text, int maxsize, Graphics2D g)
    {
       String dtext = fitText(text, maxsize, "...", g); // dtext: fit text
       FontMetrics fm = g.getFontMetrics();
       int h = fm.getMaxAscent();
       int w = fm.stringWidth(dtext);
       g.drawString(dtext, x-w/2, y+h);
       return dtext.equals(text);
    }


    /**
     * Rotates a quarter turn counter-clockwise around (x, y), draws as textDownToPoint does, then
     * restores the saved transform so later drawing on g is not rotated.
     */
    public static final boolean textLeftToPointVertical(int x, int y, String text, int maxsize, Graphics2D g)
    {
       String dtext = fitText(text, maxsize, "...", g); // dtext: fit text
       FontMetrics fm = g.getFontMetrics();
       int h = fm.getMaxAscent();
       int w = fm.stringWidth(dtext);
       AffineTransform saveAT = g.getTransform();
       g.rotate(-Math.PI/2, x, y);
       g.drawString(dtext, x-w/2, y+h);
       g.setTransform(saveAT);
       return dtext.equals(text);
    }

    /**
     * Fits the text to the rectangle's width only, then centres it in the rectangle; height is not
     * checked.
     */
    public static final boolean textIntoRectangle(Rectangle r, String text, Graphics2D g)
    {
       String dtext = fitText(text, r.width, "...", g); // dtext: fit text
       FontMetrics fm = g.getFontMetrics();
       int h = fm.getAscent();
       int w = fm.stringWidth(dtext);
       g.drawString(dtext, r.x + r.width/2 - w/2, r.y + r.height/2 + h/2);
       return dtext.equals(text);
    }
    
    /**
     * A maxsize of -1 means no limit, and any other negative value is treated as its absolute
     * value. Characters are removed from the end one at a time and the text is measured again
     * until it fits; if the text is down to one character and still too wide, the result is the
     * empty string.
     */
    public static final String fitText(String text, int maxsize, Graphics2D g)
    {
       if (maxsize == -1) return text;
       if (maxsize < -1)  maxsize = -maxsize;
       FontMetrics fm = g.getFontMetrics();
       int requsted = fm.stringWidth(text);
       // Simple case, nothing to do
       if (requsted <= maxsize)
       {
          return text;
       }
       
       // Cut characters from the end until the text fits
       do
       {
          if (text.length() <= 1)
          {
             return "";   // Nothing fits
          }
          text = text.substring(0, text.length()-1); // remove last char
          requsted = fm.stringWidth(text);
       }
       while (requsted > maxsize);
       return text;
    }
    
    /**
     * Fits the text into maxsize, ending a shortened text with the given points.
     * A maxsize of -1 means no limit.
     */
    public static final String fitText(String text, int maxsize, String points, Graphics2D g)
    {
       if (maxsize == -1) return text;
       if (maxsize < -1)  maxsize = -maxsize;
       FontMetrics fm = g.getFontMetrics();
       int requsted = fm.stringWidth(text);
       if (requsted <= maxsize)
       {
          return text;
       }
       // Room for the points is reserved first. With maxsize 100 and points 12 pixels wide, the
       // text is cut to at most 88 pixels and the points are appended. If the points alone need
       // the whole width, the points are trimmed instead and no text is kept.
       int pointsSize = fm.stringWidth(points);
       if (pointsSize >= maxsize)
       {
          return fitText(points, maxsize, g);
       }
       text = fitText(text, maxsize -  pointsSize, g);
       return text + points;
    }
    
        /**
         * 
         * @param component - the component to make a JPEG file of
         * @param filename - the filename of the JPEG file to create, should end with ".jpg"
         * @throws FileNotFoundException, IOException
         */
        public static void saveComponentAsJPEG(Component component, String filename) throws FileNotFoundException, IOException
        {
            // A component with zero width or height makes the BufferedImage constructor throw
            // IllegalArgumentException.
            Dimension size = component.getSize();
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            component.paint(g2d);
            // try-with-resources closes the file stream even when encoding fails.
            try (OutputStream out = new FileOutputStream(filename)) {
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                encoder.encode(image);
            }
        }
}

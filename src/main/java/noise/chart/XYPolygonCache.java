/*
 * Serializes an XYPolygon's three arrays through IOUtil to a file or stream, optionally with the
 * sample count, x0 and dx of its source, and reads them back. The cache for a data file sits
 * beside it under the same name with the polycache extension. For data inside a ZIP, the cache is
 * an entry with the same name and that extension in the same ZIP. Loading returns null on failure
 * and saving returns false, instead of throwing.
 */
package noise.chart;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import noise.tools.io.FileArrayReader;
import noise.tools.io.IOUtil;

/**
 * File or ZIP cache for XYPolygon. Currently only stores double format.
 */
public class XYPolygonCache implements Serializable{

    public static final String cacheExtension="polycache";

    double ymin[],ymax[],xdata[];
    int points;
    double x0,dx;
    
    /**
     * Caches saved under another serialVersionUID fail to deserialize, and the loaders turn that
     * failure into null.
     */
    static final long serialVersionUID=2;

    /**
     * Takes the polygon's array references rather than copies, and leaves points, x0 and dx at
     * zero.
     */
    public XYPolygonCache(XYPolygon polygon){
        ymin=polygon.ymin;
        ymax=polygon.ymax;
        xdata=polygon.xdata;
    }

    /**
     * Also records the sample count, x0 and dx of the data, which dXYFile.setCache checks.
     */
    XYPolygonCache(XYPolygon polygon, int points, double x0, double dx){
        this(polygon);
        this.points=points;
        this.x0=x0;
        this.dx=dx;
    }

    public XYPolygon get(){
        return new XYPolygon(xdata, ymin, ymax);
    }

    /**
     * Load a cached polygon from the given file
     * @param f
     * @return the polygon, or null if it can not be loaded
     */
    @Deprecated
    public static XYPolygon read(File f){
        if(f==null)return null;
        try{
            XYPolygonCache poly=(XYPolygonCache)IOUtil.load(f);
            return new XYPolygon(poly.xdata,poly.ymin, poly.ymax);
        }catch(Throwable e){
            return null;
        }
    }

    @Deprecated
    public static XYPolygon read(FileArrayReader bar){
        File f=bar.getFile();
        // When the reader has a plain file, the ZIP branch is never tried, even if loading the
        // cache file fails.
        if(f!=null){
            f=IOUtil.changeExt(f, cacheExtension);
            try{
                XYPolygonCache poly=(XYPolygonCache)IOUtil.load(f);
                return new XYPolygon(poly.xdata,poly.ymin, poly.ymax);
            }catch(Throwable e){
                return null;
            }
        }
        ZipFile zf=bar.getZipFile();
        if(zf!=null){
            try{
                ZipEntry ze=bar.getZipEntry();
                String cacheentryname=IOUtil.changeExt(ze.getName(), cacheExtension);
                ZipEntry cacheEntry=zf.getEntry(cacheentryname);
                // If the cache entry is absent, getEntry returns null and the failure that follows
                // is caught, so the method returns null.
                XYPolygonCache poly=(XYPolygonCache)IOUtil.load(zf.getInputStream(cacheEntry));
                return new XYPolygon(poly.xdata,poly.ymin, poly.ymax);
            }catch(Throwable e){
                return null;
            }
        }
        return null;
    }

    /**
     * Follows the same lookup as read but returns the cache object itself, so callers keep points,
     * x0 and dx to check.
     */
    public static XYPolygonCache load(FileArrayReader bar){
        File f=bar.getFile();
        if(f!=null){
            f=IOUtil.changeExt(f, cacheExtension);
            try{
                return (XYPolygonCache)IOUtil.load(f);
            }catch(Throwable e){
                return null;
            }
        }
        ZipFile zf=bar.getZipFile();
        if(zf!=null){
            try{
                ZipEntry ze=bar.getZipEntry();
                String cacheentryname=IOUtil.changeExt(ze.getName(), cacheExtension);
                ZipEntry cacheEntry=zf.getEntry(cacheentryname);
                return (XYPolygonCache)IOUtil.load(zf.getInputStream(cacheEntry));
            }catch(Throwable e){
                return null;
            }
        }
        return null;
    }
    
    
    
    /**
     * Save the polygon as a cache file
     * @param f
     * @return true on success
     */
    public static boolean save(File f,XYPolygon polygon){
        if(f==null)return false;
        try{
            // The static save methods use the public constructor, so points, x0 and dx are written
            // as zero. To keep them, build the cache with the package constructor and call the
            // instance save(OutputStream).
            XYPolygonCache poly=new XYPolygonCache(polygon);
            IOUtil.save(f,poly);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    public static boolean save(OutputStream os,XYPolygon polygon){
        if(os==null)return false;
        try{
            XYPolygonCache poly=new XYPolygonCache(polygon);
            IOUtil.save(os,poly);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    /**
     * Serializes this instance as it stands, including points, x0 and dx.
     */
    public boolean save(OutputStream os){
        if(os==null)return false;
        try{
            IOUtil.save(os,this);
            return true;
        }catch(Exception e){
            return false;
        }
    }
}

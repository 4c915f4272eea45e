/*
 * Application base that, on every process start, sets up the image loader and Sugar ORM, then runs
 * each SQL statement in the schema.sql asset.
 */
package ralnevo;

import android.app.Application;

import ralnevo.tool.FileUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;
import com.orm.SugarRecord;

/**
 * Base Application: starts the image loader and the database, and creates the tables.
 */
public class MyAppBase extends Application {
    private static final String SCHEMA = "schema.sql";

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SugarContext.init(this);
        // This must run after SugarContext.init because it needs the database. The text is split
        // at every semicolon plus any whitespace after it, so statements may not contain
        // semicolons of their own. Because it runs on every start, each statement must also work
        // when the tables already exist.
        SugarRecord.executeQuerys(FileUtils.readTextFileInAssets(this, SCHEMA).split(";\\s*"));
    }
}

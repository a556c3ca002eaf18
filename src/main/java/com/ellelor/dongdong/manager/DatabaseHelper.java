/*
 * Opens the app's SQLite database and lets the Cupboard library build its schema from the
 * registered model classes. A static block configures Cupboard once, when the class loads and
 * before any helper exists, so createTables and upgradeTables see every entity. Only onCreate and
 * onUpgrade touch the schema, and both hand the work to Cupboard.
 */
package com.ellelor.dongdong.manager;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ellelor.dongdong.model.BasicUserInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.ExposureModel;
import com.ellelor.dongdong.model.MatchGuideModel;
import com.ellelor.dongdong.model.MatchMessageModel;
import com.ellelor.dongdong.model.ScreenshotModel;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.model.TextMessage;
import com.ellelor.dongdong.model.VideoModel;

import nl.littlerobots.cupboard.tools.gson.GsonFieldConverterFactory;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

public class DatabaseHelper  extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    public static final int DATABASE_VERSION = 21;
    public static final String DATABASE_NAME = "dongdong.db";

    static {
        // register a Gson based field converter and turn on annotation support
        CupboardFactory.setCupboard(new CupboardBuilder()
                .registerFieldConverterFactory(new GsonFieldConverterFactory(new Gson())).useAnnotations().build());
        // Each class registered here becomes a table; a model left out gets no table and cannot be
        // stored through Cupboard.
        cupboard().register(TextMessage.class);
        cupboard().register(ExposureModel.class);
        cupboard().register(VideoModel.class);
        cupboard().register(ServerMessageModel.class);
        cupboard().register(DDUserInfo.class);
        cupboard().register(ScreenshotModel.class);
        cupboard().register(MatchMessageModel.class);
        cupboard().register(MatchGuideModel.class);
        cupboard().register(BasicUserInfo.class);
    }

    public DatabaseHelper(final Context context) {
        // The application context is used so the helper does not keep an activity alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // this will ensure that all tables are created
        cupboard().withDatabase(db).createTables();
    }

    /**
     * oldVersion and newVersion are ignored, so every jump, for example 19 to 21, runs the same
     * single additive pass rather than step-by-step migrations.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // this will upgrade tables, adding columns and new tables.
        // Note that existing columns will not be converted
        cupboard().withDatabase(db).upgradeTables();
    }

}

/*
 * Checks the video scan run by SelectVideoItemViewModel. scan() starts the model's process and
 * waits up to 10 s for its input data set to be published. It then reads every stored row back
 * through a new Room handle on the same database file. Scanning twice around a file deletion
 * checks both the stored row fields and the removal of files that are gone.
 */
package com.zi.merger.videocompressor.main_app_database;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import androidx.room.Room;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.view_model.SelectVideoItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAppDatabaseTest {
    private final AppHost host = new AppHost(null);

    private List<SelectVideoItemModel> scan() {
        SelectVideoItemViewModel model = new SelectVideoItemViewModel(host.app());
        model.setContext(host.app());
        model.executeProcess();
        host.runUntil(() -> model.getInputDataSet().getValue() != null, 10000);
        // allowMainThreadQueries lets the DAO be queried directly on the test thread.
        return Room.databaseBuilder(host.app(), MainAppDatabase.class, "db").allowMainThreadQueries().build()
                .getItemDAO().getAllVideos();
    }

    @Test
    public void theVideoScanStoresEachVideoOnceAndDropsVanishedOnes() {
        File kept = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "kept.mp4"), 1);
        File gone = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "gone.mp4"), 1);

        List<SelectVideoItemModel> rows = scan();
        assertEquals(2, rows.size());
        // Row order is not assumed; the kept file's row is picked by its path.
        SelectVideoItemModel row = rows.get(0).getFilePath().equals(kept.getPath()) ? rows.get(0) : rows.get(1);
        assertEquals("kept.mp4", row.getFileName());
        assertEquals("00:01", row.getFileDuration());
        assertEquals(MediaInfoManger.getFileSize(kept.length()), row.getFileSize());
        assertEquals(kept.lastModified(), row.getModifiedDate());

        // Deleting one file between scans checks that its row is dropped on the next scan rather
        // than left stale.
        gone.delete();
        rows = scan();
        assertEquals(1, rows.size());
        assertEquals(kept.getPath(), rows.get(0).getFilePath());
    }
}

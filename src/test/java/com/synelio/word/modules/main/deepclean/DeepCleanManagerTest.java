/*
 * Robolectric tests for the deep clean screen DeepCleanManagerAct2 and its detail, preview and
 * delete flows, over the MediaStoreRows provider registered for the MediaStore authority. setUp
 * grants storage permissions, adds photos, a video, a song and documents with known byte sizes
 * plus three entries the scan must skip, and sets the primary volume's StatFs figures. The scan
 * and deletes finish off the main thread, so tests poll with waitFor, which alternates 20 ms
 * sleeps with app.settle. openPhotos is the shared path from the features tab to the photo
 * section. Expected sizes come from the numbers in setUp: photos 3000+5000=8000, video 8000, audio
 * 2000, files 1000+600=1600, total 19600.
 */
package com.synelio.word.modules.main.deepclean;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.synelio.common.util.SizeFormatter;
import com.synelio.word.AppDriver;
import com.synelio.word.R;
import com.synelio.word.modules.deepscan.ScanResults;
import com.synelio.word.modules.main.deepclean.dialog.BottomDialogBuilder;
import com.synelio.word.modules.main.deepclean.dialog.BottomOperationDialog;
import com.synelio.word.modules.main.deepclean.dialog.DialogButton;
import com.synelio.word.modules.main.deepclean.dialog.DialogClickListener;
import com.synelio.word.modules.result.NewResultActivity;
import com.synelio.word.util.FileUtils;
import com.synelio.word.util.JunkPathProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import systemprovider.MediaStoreRows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanManagerTest {
    /**
     * add writes a file and inserts its row, returning the File; rows(path) counts the rows still
     * held for a path.
     */
    MediaStoreRows media;
    File photoA, photoB, video, song, doc;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        photoA = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/a.jpg", 3000);
        photoB = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/b.jpg", 5000);
        video = media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/clip.mp4", 8000);
        song = media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/song.mp3", 2000);
        doc = MediaStoreRows.write("Documents/report.pdf", 1000);
        // Not counted: a row whose file is gone, another app's private folder, a document known twice.
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/gone.jpg", 700).delete();
        MediaStoreRows.write("Android/data/com.other.app/files/private.pdf", 400);
        media.add(MediaStore.Files.getContentUri("external"), "Download/notes.txt", 600);
        // With 4 KB blocks, 1048576 blocks make 4096 MB and 196608 free blocks make 768 MB, so
        // 3328 MB counts as used.
        storage(1048576, 196608);
    }

    /** The primary volume: blocks of 4 KB in all and available. */
    static void storage(int blocks, int available) {
        // Registers the same figure for free and available blocks on the first storage path.
        ShadowStatFs.registerStats(JunkPathProvider.getStoragePaths().get(0), blocks, available, available);
    }

    static void waitFor(AppDriver app, BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about 2 s, before the final assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void featuresTileScansMediaIntoSections() throws Exception {
        AppDriver app = new AppDriver().launch().tap("高级功能").tap("深度清理");
        DeepCleanManagerAct2 act = (DeepCleanManagerAct2) app.current();
        waitFor(app, () -> act.fileItem.getVisibility() == View.VISIBLE);

        // Expected strings go through SizeFormatter, so they match whatever format the screen uses
        // for the same byte counts.
        assertEquals(SizeFormatter.formatSize(8000), act.photoItem.sizeText.getText().toString());
        assertEquals(SizeFormatter.formatSize(8000), act.videoItem.sizeText.getText().toString());
        assertEquals(SizeFormatter.formatSize(2000), act.audioItem.sizeText.getText().toString());
        assertEquals(SizeFormatter.formatSize(1600), act.fileItem.sizeText.getText().toString());
        assertEquals(2, act.photoCount);
        // fileCount is 2 (report.pdf and notes.txt); private.pdf and the missing gone.jpg are not
        // counted.
        assertEquals(2, act.fileCount);
        assertEquals(SizeFormatter.formatSize(19600), act.tvTotal.getText().toString());
        // Storage gauge: 3.25 GB of 4 GB used, above three quarters: red.
        assertEquals("已使用: " + SizeFormatter.formatSize(3328L << 20) + " / " + SizeFormatter.formatSize(4096L << 20),
                act.tvStorageInfo.getText().toString());
        // The gauge works in MB: 3328 used of a 4096 maximum.
        assertEquals(3328, act.progressView.mEndProgress);
        assertEquals(4096, act.progressView.mMax);
        assertEquals(Color.parseColor("#FF001F"), act.progressView.mOutColor);

        app.tap("tmi_file");
        assertTrue(app.current() instanceof DeepCleanDetailAct);
        assertEquals(2, ((RecyclerView) app.current().findViewById(R.id.rv_media)).getChildCount());
    }

    @Test
    public void gaugeColourTurnsAboveHalfAndAboveThreeQuarters() {
        DeepCleanManagerAct2 act = Robolectric.buildActivity(DeepCleanManagerAct2.class).setup().get();
        // Used MB of 4096: half stays yellow, three quarters stays orange.
        int[][] cases = {{2048, 0xFFFDDE00}, {2049, 0xFFFF7B02}, {3072, 0xFFFF7B02}, {3073, 0xFFFF001F}};
        for (int[] c : cases) {
            // 256 blocks of 4 KB make 1 MB, so used MB u leaves 1048576 − 256u blocks free. For
            // example, 2049 MB leaves 524032 blocks, one MB past half, which switches the colour.
            storage(1048576, 1048576 - c[0] * 256);
            act.updateStorageUsage();
            assertEquals(c[0], act.progressView.mEndProgress);
            assertEquals(c[1], act.progressView.mOutColor);
        }
    }

    /** Deep clean from the features tab, on its photo section once the scan has filled it. */
    static DeepCleanManagerAct2 openPhotos(AppDriver app) throws InterruptedException {
        app.tap("高级功能").tap("深度清理");
        DeepCleanManagerAct2 act = (DeepCleanManagerAct2) app.current();
        waitFor(app, () -> act.photoItem.getVisibility() == View.VISIBLE);
        app.tap("tmi_photo");
        return act;
    }

    @Test
    public void previewDeletesTheChosenImage() throws Exception {
        AppDriver app = new AppDriver().launch();
        DeepCleanManagerAct2 act = openPhotos(app);
        RecyclerView list = app.current().findViewById(R.id.rv_media);
        assertEquals(2, list.getChildCount());
        // The scan order is not fixed, so photoA's row is found from imageList. Its preview title
        // must read (index+1)/2.
        int index = ScanResults.imageList.get(0).getPath().equals(photoA.getPath()) ? 0 : 1;
        list.getChildAt(index).performClick();
        app.settle();
        assertTrue(app.current() instanceof ImagePreviewAct);
        assertEquals((index + 1) + "/2", ((ImagePreviewAct) app.current()).titleText.getText().toString());
        // Deleting from the preview must remove photoA's file and provider row, keep photoB, and
        // return to the detail list with one image. The photo section then shows 5000 bytes.
        app.tap("giv_photo");
        app.tap("删除");
        waitFor(app, () -> !photoA.exists());
        assertEquals(0, media.rows(photoA.getPath()));
        assertTrue(photoB.exists());
        assertTrue(app.current() instanceof DeepCleanDetailAct);
        assertEquals(1, ScanResults.imageList.size());
        app.tap("Back");
        assertEquals(SizeFormatter.formatSize(5000), act.photoItem.sizeText.getText().toString());
    }

    @Test
    public void aSectionEmptiedInItsDetailLeavesTheTotal() throws Exception {
        // One photo and no documents: deleting the photo empties the photo section.
        photoB.delete();
        doc.delete();
        // doc is Documents/report.pdf, so its grandparent is the storage root where notes.txt was
        // written. Deleting these files before launch leaves only video 8000 + audio 2000 = 10000
        // bytes once photoA goes.
        new File(doc.getParentFile().getParentFile(), "Download/notes.txt").delete();
        AppDriver app = new AppDriver().launch();
        DeepCleanManagerAct2 act = openPhotos(app);
        ((RecyclerView) app.current().findViewById(R.id.rv_media)).getChildAt(0).performClick();
        app.settle();
        app.tap("giv_photo").tap("删除");
        waitFor(app, () -> !photoA.exists());
        app.tap("Back");
        assertEquals(SizeFormatter.formatSize(10000), act.tvTotal.getText().toString());
    }

    @Test
    public void aTapOnALockedImageNeitherChoosesNorOffersIt() throws Exception {
        AppDriver app = new AppDriver().launch();
        openPhotos(app);
        // The image is locked after the list is shown. Opening it must still show the preview, but
        // tapping the photo selects nothing.
        ScanResults.imageList.get(0).setLocked(true);
        ((RecyclerView) app.current().findViewById(R.id.rv_media)).getChildAt(0).performClick();
        app.settle();
        app.tap("giv_photo");
        assertTrue(DeepCleanImageFrag.selectedImages.isEmpty());
        assertTrue(app.current() instanceof ImagePreviewAct);
    }

    @Test
    public void aMultiSelectSheetChecksTheTappedRowAndHandsItOn() {
        DeepCleanManagerAct2 act = Robolectric.buildActivity(DeepCleanManagerAct2.class).setup().get();
        DialogButton photos = new DialogButton();
        photos.setText("照片");
        ArrayList<DialogButton> rows = new ArrayList<>();
        rows.add(photos);
        BottomOperationDialog sheet = new BottomDialogBuilder().setButtons(rows).build();
        // The multi-select flag is set on the sheet's arguments before show.
        sheet.getArguments().putBoolean("multiSelected", true);
        List<String> handed = new ArrayList<>();
        sheet.setListener(new DialogClickListener() {
            @Override
            public void onCancel(List<DialogButton> selected) {
                for (DialogButton b : selected) handed.add(b.getText());
            }
        });
        sheet.show(act);
        shadowOf(Looper.getMainLooper()).idle();
        // The clickable row is three parents above its text view.
        View row = (View) sheet.getView().findViewById(R.id.tv_item_text).getParent().getParent().getParent();
        row.performClick();
        // In multi-select the tapped row stays visible with its check mark shown, and cancel
        // passes the checked rows to onCancel.
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_check).getVisibility());
        sheet.getView().findViewById(R.id.tv_cancel).performClick();
        assertEquals(Collections.singletonList("照片"), handed);
    }

    @Test
    public void detailDeleteEndsOnTheResultPageWithTheFreedSize() throws Exception {
        AppDriver app = new AppDriver().launch();
        openPhotos(app);
        RecyclerView list = app.current().findViewById(R.id.rv_media);
        // Checks photoB's box wherever the scan placed it. After confirming, only photoB is
        // deleted and the result page reports its 5000 bytes through FileUtils.formatSize.
        int index = ScanResults.imageList.get(0).getPath().equals(photoB.getPath()) ? 0 : 1;
        list.getChildAt(index).findViewById(R.id.iv_media_check).performClick();
        // The confirm sheet's row takes the tap on its text.
        app.tap("tv_media_delete").tap("tv_item_text");
        assertFalse(photoB.exists());
        assertTrue(photoA.exists());
        assertTrue(app.current() instanceof NewResultActivity);
        assertEquals(FileUtils.formatSize(5000), ((TextView) app.current().findViewById(R.id.tv_main_tip)).getText().toString());
        assertEquals("垃圾文件被清理", ((TextView) app.current().findViewById(R.id.tv_sub_tip)).getText().toString());
    }
}

package np.com.softwel.rwssfdb_grievance;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.zeroturnaround.zip.commons.IOUtils;

/**
 * This class takes care of zipping files.
 * This zip file is created in the same folder as the folder to be zipped but in .zip format
 */
public class ZipManager {

    /**
     * Creates a zip Manager class
     */
    public ZipManager() {}

    /**
     * Zips a given folder using an existing path
     *
     * @param folderPath String path of folder to be zipped
     * @throws IOException if zipping fails
     */
    public void zipFile(String folderPath) throws IOException {
        // Only the folder's direct children are added, so a subfolder, like a file that cannot be
        // opened, fails the zip; the archive is written next to the folder as the folder path plus
        // ".zip", e.g. /data/x becomes /data/x.zip.
        File inputFolder = new File(folderPath);
        FileOutputStream fos = new FileOutputStream(inputFolder + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));

        try {
            // listFiles() returns null when the path is not a readable folder, giving a
            // NullPointerException here.
            for (File file : inputFolder.listFiles()) {
                ZipEntry entry = new ZipEntry(file.getName());
                // The declared size comes from file.length(); if a file changes while being
                // copied, the entry will fail to close.
                entry.setSize(file.length());
                entry.setTime(file.lastModified());
                zos.putNextEntry(entry);
                FileInputStream fis = new FileInputStream(file);
                try {
                    IOUtils.copy(fis, zos);
                } finally {
                    IOUtils.closeQuietly(fis);
                }
                zos.closeEntry();
            }
            zos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IOUtils.closeQuietly(zos);
        }
    }

    /**
     * This method checks if zip file is valid or not
     *
     * @param  path String which contains path of zip file
     */
    public boolean isValid(String path) {
        ZipFile zipFile = null;
        ZipInputStream zipIn = null;
        boolean stateVal = false;

        try {
            // Opening both the central directory (ZipFile) and the sequential stream checks the
            // archive two ways.
            zipFile = new ZipFile(path);
            zipIn = new ZipInputStream(new FileInputStream(path));
            ZipEntry entry = zipIn.getNextEntry();
            if (entry == null) {
                stateVal = false;
            } else {
                // iterates over entries in the zip file
                while (entry != null) {
                    // a damaged archive throws while its entries are read
                    InputStream in = zipFile.getInputStream(entry);

                    entry = zipIn.getNextEntry();
                }
                stateVal = true;
            }
        } catch (ZipException e) {
            //if zip exception occurs, then zip file is corrupted
            Log.e("Log exception", "Zip exception catched-Zip file is corrupted");
            stateVal = false;
        } catch (IOException e) {
            //if IOexception occurs, then zip file is corrupted
            Log.e("Log exception", "IO exception catched-Zip file is corrupted");
            stateVal = false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                    zipFile = null;
                }
                if (zipIn != null) {
                    zipIn.close();
                    zipIn = null;
                }
            } catch (IOException e) {
                // An error while closing also marks the archive invalid.
                stateVal = false;
            }
        }
        return stateVal;
    }
}

package net.bravabex.shop;

import android.support.v4.app.Fragment;

import java.util.List;

import net.bravabex.billing.google_utils.IabHelper;
import net.bravabex.shop.asyncs.AsyncProgramTrainingDetailsDownloader;
import net.bravabex.view_models.ProgramPayable;

/**
 * Headless fragment retained across configuration changes: it carries the state of the program
 * details screen (billing helper, downloaded program, running details download, similar programs)
 * from the destroyed activity to the recreated one. The activity fills it in onSaveInstanceState
 * and reads it back in onCreate.
 */
public class FragmentShopProgramState extends Fragment {

    private IabHelper iabHelper;
    /**
     * Null until a program was downloaded.
     */
    private ProgramPayable programDownloaded;
    private AsyncProgramTrainingDetailsDownloader asyncProgramDetailsDownloader;
    private List<ProgramPayable> similarPrograms;
    /**
     * false until the activity stores a successful billing setup.
     */
    private boolean billingSuccess;

    public FragmentShopProgramState() {
        // Set in the constructor, so every instance is retained, including one the FragmentManager
        // recreates. The fields survive configuration changes only. After the process is killed
        // they are null and false again.
        setRetainInstance(true);
    }

    public IabHelper getIabHelper() {
        // Null until the activity stores one.
        return iabHelper;
    }

    public void setIabHelper(IabHelper iabHelper) {
        this.iabHelper = iabHelper;
    }

    public ProgramPayable getDownloadedProgram() {
        return programDownloaded;
    }

    public void setProgramDownloaded(ProgramPayable programDownloaded) {
        this.programDownloaded = programDownloaded;
    }

    /**
     * The download may still be running; the recreated activity sets itself as its listener.
     */
    public AsyncProgramTrainingDetailsDownloader getAsyncProgramDetailsDownloader() {
        return asyncProgramDetailsDownloader;
    }

    public void setAsyncProgramDetailsDownloader(AsyncProgramTrainingDetailsDownloader downloader) {
        this.asyncProgramDetailsDownloader = downloader;
    }

    /**
     * Null until the similar programs were loaded once.
     */
    public List<ProgramPayable> getSimilarPrograms() {
        return similarPrograms;
    }

    public void setSimilarPrograms(List<ProgramPayable> similarPrograms) {
        this.similarPrograms = similarPrograms;
    }

    /**
     * false if never set, including after the process was killed.
     */
    public boolean getBillingSuccess() {
        return billingSuccess;
    }

    public void setBillingSuccess(boolean billingSuccess) {
        this.billingSuccess = billingSuccess;
    }
}

/*
 * Wraps one private SharedPreferences file named "connectPrefs" with typed getters and setters,
 * each bound to its own key. The constructor fetches the prefs and a single Editor that every
 * setter reuses. Each setter puts one value and calls commit(), which writes synchronously and
 * blocks the calling thread until the write finishes. Getters read straight from prefs with
 * per-key defaults. If the Context is null, prefs and editor stay null, and any later call throws
 * NullPointerException.
 */
package com.zi.merger.videocompressor.my_custom_prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MyCustomPrefs {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    public MyCustomPrefs(Context context){
        if(context != null){
            this.context = context;
            // MODE_PRIVATE limits the file to this app.
            prefs = context.getSharedPreferences("connectPrefs", Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.apply();
        }
    }
    public void setFirstTime(boolean firstTime){
        editor.putBoolean("firstTime",firstTime);
        editor.commit();
    }
    /**
     * The default is true, so a fresh install or cleared data reports first time until
     * setFirstTime(false) is committed.
     */
    public boolean isFirstTime(){
        return prefs.getBoolean("firstTime",true);
    }
    public  void setpremium(boolean premium){
        editor.putBoolean("premium",premium);
        editor.commit();
    }
    public boolean isPremium(){
        // The default is false, so premium is only reported after setpremium(true) has been saved.
        return prefs.getBoolean("premium",false);
    }
    public void setPackage(String packages) {
        editor.putString("selectedPackage", packages);
        editor.commit();
    }
    public String getPackage() {
        // Returns an empty string, not null, when no package was ever saved.
        return prefs.getString("selectedPackage", "");
    }
    public  void setGalleryDuplication(boolean galleryDuplication){
        editor.putBoolean("galleryDuplication",galleryDuplication);
        editor.commit();
    }
    public boolean getGalleryDuplication(){
        return prefs.getBoolean("galleryDuplication",true);
    }
    public void setHideData(boolean hideData){
        editor.putBoolean("hideData",hideData);
        editor.commit();
    }
    public boolean getHideData(){
        return prefs.getBoolean("hideData",true);
    }
    /**
     * Each media kind has its own backup key. Every backup getter defaults to true, so a kind
     * stays on until it is explicitly set to false.
     */
    public void setImageBackUp(boolean backUp){
        editor.putBoolean("imageBackup",backUp);
        editor.commit();
    }
    public boolean getImageBackup(){
        return prefs.getBoolean("imageBackup",true);
    }
    public void setVideoBackUp(boolean backUp){
        editor.putBoolean("videoBackup",backUp);
        editor.commit();
    }
    public boolean getVideoBackup(){
        return prefs.getBoolean("videoBackup",true);
    }
    public void setVoiceNotesBackUp(boolean backUp){
        editor.putBoolean("vNotesBackup",backUp);
        editor.commit();
    }
    public boolean getVoiceNotesBackup(){
        return prefs.getBoolean("vNotesBackup",true);
    }
    public void setStatusBackUp(boolean backUp){
        editor.putBoolean("statusBackup",backUp);
        editor.commit();
    }
    public boolean getStatusBackup(){
        return prefs.getBoolean("statusBackup",true);
    }
    public void setAudioBackUp(boolean backUp){
        editor.putBoolean("audioBackup",backUp);
        editor.commit();
    }
    public boolean getAudioBackup(){
        return prefs.getBoolean("audioBackup",true);
    }
    public void setDocumentsBackUp(boolean backUp){
        editor.putBoolean("documentsBackup",backUp);
        editor.commit();
    }
    public boolean getDocumentsBackup(){
        return prefs.getBoolean("documentsBackup",true);
    }
    /**
     * Like the other setters, this commits immediately, so the value persists even if the process
     * dies right after.
     */
    public void setAppSelected(String appSelecetd){
        editor.putString("appSelected",appSelecetd);
        editor.commit();
    }
}

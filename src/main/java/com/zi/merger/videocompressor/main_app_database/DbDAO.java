/*
 * Declares insert, list and delete operations for saved videos, audios, photo records and created
 * GIF records; video and audio lists also come as LiveData for observers, and photos and GIFs can
 * be looked up by path.
 */
package com.zi.merger.videocompressor.main_app_database;

import androidx.lifecycle.LiveData;

import com.zi.merger.videocompressor.choose_model.SelectAudioItemModel;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;

import java.util.List;

public interface DbDAO {

       // Video
             long videosInsert(SelectVideoItemModel video);

             /**
              * Observable form of the video list; getAllVideos returns the same element type
              * without LiveData.
              */
             LiveData<List<SelectVideoItemModel>> getVideosList();

             List<SelectVideoItemModel> getAllVideos();

            /**
             * Videos and audios are deleted by a String id, while photos and GIFs take a long id
             * or the whole record.
             */
            void videoDeleteById(String id);

       // Audio
          long audioInsert(SelectAudioItemModel audio);

         LiveData<List<SelectAudioItemModel>> getAudiosList();

        List<SelectAudioItemModel> getAllAudios();


            void audioDeleteById(String id);

       // Images
              long imageInsert(ModelTablePhotos model);

           void imageDelete(ModelTablePhotos modelTablePhotos);

             List<ModelTablePhotos> getAllImages();

              List<ModelTablePhotos> getImagesByPath(String path);


            void imageDeleteById(long id);

       // Gif
             long gifInsert(ModelTableCreatedGif model);

           void gifDelete(ModelTableCreatedGif modelTableCreated);

             List<ModelTableCreatedGif> getAllGif();

             List<ModelTableCreatedGif> getGifByPath(String path);


           void gifDeleteById(long id);


}

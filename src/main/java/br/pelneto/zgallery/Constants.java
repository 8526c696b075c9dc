/*
 * Intent extra keys for passing gallery settings to a gallery activity. The caller and the
 * activity must use the same keys.
 */
package br.pelneto.zgallery;

/**
 * Constants used to retrieve parameters passed to {@link br.pelneto.zgallery.activities.ZGalleryActivity}
 */

public final class Constants {
    public Constants() {
    }

    /**
     * This is an inner class, but its compile-time string constants can still be read statically,
     * as in Constants.IntentPassingParams.IMAGES.
     */
    public class IntentPassingParams {

        public static final String IMAGES = "images";
        public static final String COUNT = "count";
        public static final String BG_COLOR = "bgColor";
        public static final String TOOLBAR_COLOR_ID = "toolbarColorId";
        public static final String TOOLBAR_TITLE_COLOR = "toolbarTitleColor";
        public static final String TITLE = "title";
        public static final String IMG_PLACEHOLDER = "placeholder";
        public static final String SELECTED_IMG_POS = "selectedImgPos";

    }
}

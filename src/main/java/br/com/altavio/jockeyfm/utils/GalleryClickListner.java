/*
 * Callback for a gallery item click, giving the item's URL and pre-title.
 */
package br.com.altavio.jockeyfm.utils;

public interface GalleryClickListner {
    void Click(String url, String preTitle);
}

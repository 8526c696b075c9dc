package br.pelneto.zgallery;

/**
 * Listener for image click
 */

public interface OnImgClick {
    /**
     * Receives the position of the clicked image.
     */
    void onClick(int imgPostion);
}

package com.eviware.soapui.support.icons;

import com.welvitro.ready.core.Logging;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.keys.LengthKey;

public class SvgBatikTranscoder {

    //The scale levels we are interested in
    public static final List<Float> SCALES = List.of(1.F, 1.25F, 1.5F, 1.75F, 2.F, 2.25F, 2.5F, 2.75F, 3.F);

    /**
     * Custom hint that carries the scale factor; setImageSize turns it into a pixel width.
     */
    static final TranscodingHints.Key KEY_SCALE = new LengthKey();
    private static final String TRANSCODE_ERROR_MSG = "Failed to transcode SVG: ";

    private SvgBatikTranscoder() {

    }

    @Nullable
    public static BufferedImage transcode(TranscoderInput input, float scale) {
        // A new transcoder is made for each call, since it keeps both the hints and the last
        // image.
        BufferedImageTranscoder transcoder = new BufferedImageTranscoder();
        transcoder.addTranscodingHint(KEY_SCALE, scale);
        try {
            // Passing a null output works only because writeImage ignores it.
            transcoder.transcode(input, null);
        } catch (TranscoderException e) {
            Logging.logError(e, TRANSCODE_ERROR_MSG + e);
            return null;
        }

        return transcoder.getBufferedImage();
    }

    static class BufferedImageTranscoder extends ImageTranscoder {
        /**
         * The transcoded image.
         */
        private BufferedImage bufferedImage;


        /**
         * Creates a new BufferedImageTranscoder object.
         */
        public BufferedImageTranscoder() {
            super();
        }

        // Implementation of abstract methods

        /**
         * Creates a new ARGB image with the specified dimension.
         *
         * @param width  the image width in pixels
         * @param height the image height in pixels
         */
        public BufferedImage createImage(int width, int height) {
            // ARGB keeps the SVG's transparent areas.
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }

        /**
         * Keeps the transcoded image instead of writing it to the output.
         */
        public void writeImage(BufferedImage img, TranscoderOutput output) {
            this.bufferedImage = img;
        }

        @Override
        protected void setImageSize(float docWidth, float docHeight) {

            // This must run before super.setImageSize, which reads KEY_WIDTH. Only the width is
            // set, so the height follows the aspect ratio: a 16x20 document at scale 1.5 becomes
            // 24x30.
            if (hints.containsKey(KEY_SCALE)) {
                float scale = (float) hints.get(KEY_SCALE);
                hints.put(KEY_WIDTH, docWidth * scale);
            }
            super.setImageSize(docWidth, docHeight);
        }

        /**
         * Returns the transcoded image.
         */
        BufferedImage getBufferedImage() {
            return bufferedImage;
        }
    }
}

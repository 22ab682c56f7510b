/*
 * Plain holders for the catalogue response, filled by Gson through ApiClient's converter, which
 * matches JSON keys to field names. A field renamed here is no longer read, and a key missing from
 * the JSON leaves 0 or null. The top-level object holds the category list and each category holds
 * its stickers; only a category's name can be changed after parsing.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model;

import java.util.List;

/**
 * Response of allStickerPhotosZip: the catalogue version, its categories (data) and the search tags (data2).
 */
public class ModelAllGifs {
    /**
     * Version of the whole catalogue, separate from each category's own version.
     */
    private int version;
    /**
     * Null, not an empty list, when the response carries no data key.
     */
    private List<Data> data;
    private List<String> data2;

    public int getVersion() {
        return version;
    }

    public List<Data> getData() {
        return data;
    }

    public List<String> getData2() {
        return data2;
    }

    /**
     * One GIF category: its zip of stickers, its icons and its stickers.
     */
    public static class Data {
        private int id;
        private String name;
        private int version;
        private String zip;
        private String img_on;
        private String img_off;
        private String image;
        /**
         * Likewise null when the JSON has no get_stickers key.
         */
        private List<GetStickers> get_stickers;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVersion() {
            return version;
        }

        public String getZip() {
            return zip;
        }

        public String getImg_on() {
            return img_on;
        }

        public String getImg_off() {
            return img_off;
        }

        public String getImage() {
            return image;
        }

        public List<GetStickers> getGet_stickers() {
            return get_stickers;
        }

        /**
         * One sticker of a category; is_premium is 1 for a locked one.
         */
        public static class GetStickers {
            private int id;
            private String name;
            private String image;
            private int category_id;
            private int is_premium;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public int getCategory_id() {
                return category_id;
            }

            public int getIs_premium() {
                return is_premium;
            }
        }
    }
}

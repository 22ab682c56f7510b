/*
 * Holds one response: a code, a message and a list of day entries. Each entry carries a day number
 * and five RecipeBean slots, and each recipe holds a name, steps, ingredient text and an image
 * string. The classes only store and return values through paired getters and setters, with no
 * checks or copying. Any field left unset stays null, or 0 for day, so callers must check before
 * use.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import java.util.List;

public class BetterMe {

    private String ResponseCode;
    private String ResponseMessage;
    /**
     * Null until setData is called. The getter returns the stored list reference itself, so a
     * caller's changes to it are seen here.
     */
    private List<DataBean> data;

    public String getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(String ResponseCode) {
        this.ResponseCode = ResponseCode;
    }

    public String getResponseMessage() {
        return ResponseMessage;
    }

    public void setResponseMessage(String ResponseMessage) {
        this.ResponseMessage = ResponseMessage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * All four values are free-form strings. Nothing here splits the steps or ingredients or
     * checks the image value.
     */
    public static class RecipeBean {

        private String recipe_name;
        private String steps;
        private String ingredients_detail;
        private String recipe_image;

        public String getRecipe_name() {
            return recipe_name;
        }

        public void setRecipe_name(String recipe_name) {
            this.recipe_name = recipe_name;
        }

        public String getSteps() {
            return steps;
        }

        public void setSteps(String steps) {
            this.steps = steps;
        }

        public String getIngredients_detail() {
            return ingredients_detail;
        }

        public void setIngredients_detail(String ingredients_detail) {
            this.ingredients_detail = ingredients_detail;
        }

        public String getRecipe_image() {
            return recipe_image;
        }

        public void setRecipe_image(String recipe_image) {
            this.recipe_image = recipe_image;
        }
    }

    /**
     * One day's plan, with five meal slots. Any slot may be null, and there is no default recipe.
     */
    public static class DataBean {

        /**
         * A primitive int, so an entry whose day was never set reads as 0 rather than null.
         */
        private int day;
        private RecipeBean Breakfast;
        private RecipeBean Lunch;
        private RecipeBean Dinner;
        private RecipeBean AfternoonSnacks;
        private RecipeBean morningSnacks;

        public RecipeBean getBreakfast() {
            return Breakfast;
        }

        public void setBreakfast(RecipeBean Breakfast) {
            this.Breakfast = Breakfast;
        }

        public RecipeBean getLunch() {
            return Lunch;
        }

        public void setLunch(RecipeBean Lunch) {
            this.Lunch = Lunch;
        }

        public RecipeBean getDinner() {
            return Dinner;
        }

        public void setDinner(RecipeBean Dinner) {
            this.Dinner = Dinner;
        }

        public RecipeBean getAfternoonSnacks() {
            return AfternoonSnacks;
        }

        public void setAfternoonSnacks(RecipeBean AfternoonSnacks) {
            this.AfternoonSnacks = AfternoonSnacks;
        }

        public RecipeBean getMorningSnaks() {
            return morningSnacks;
        }

        public void setMorningSnaks(RecipeBean morningSnacks) {
            this.morningSnacks = morningSnacks;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }
}

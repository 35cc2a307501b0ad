package com.evlarix.bsbdj.entity;

public class GardenInfo {
    private String name;
    private String description;
    private String gardenImage;
    private int energy;
    private int score;
    private String cloverText;
    private String cloverImage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGardenImage() {
        return gardenImage;
    }

    public void setGardenImage(String gardenImage) {
        this.gardenImage = gardenImage;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    /** The garden's luck points: its energy. */
    public int getScore() {
        return energy;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCloverText() {
        return cloverText;
    }

    public void setCloverText(String cloverText) {
        this.cloverText = cloverText;
    }

    public String getCloverImage() {
        return cloverImage;
    }

    public void setCloverImage(String cloverImage) {
        this.cloverImage = cloverImage;
    }
}

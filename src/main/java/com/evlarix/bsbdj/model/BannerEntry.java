package com.evlarix.bsbdj.model;

/**
 * A banner shown at the top of a list. BannerController keeps a list of these; the pages it
 * shows are built from BannerItem.
 */
public class BannerEntry {
}

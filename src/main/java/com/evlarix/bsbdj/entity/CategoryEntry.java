package com.evlarix.bsbdj.entity;

public class CategoryEntry {
}

package com.evlarix.bsbdj.entity;

public class Commodity {
}

package com.dalsatec.poolvideo.entity;

/**
 * A live video.
 */
public class LiveEntity {

}

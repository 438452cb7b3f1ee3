package com.dalsatec.poolvideo.entity;

/**
 * A banner item of the fans-show page.
 */
public class LetMeShowEntity {

}

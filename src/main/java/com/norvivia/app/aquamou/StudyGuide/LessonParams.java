package com.norvivia.app.aquamou.StudyGuide;

/**
 * The parameters Quarter keeps for a lesson position.
 */
public class LessonParams {
}

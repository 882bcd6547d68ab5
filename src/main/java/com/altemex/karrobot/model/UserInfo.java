package com.altemex.karrobot.model;

/**
 * The signed-in user's details; a new one is an empty user.
 */
public class UserInfo {
}

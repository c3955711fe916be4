/*
 * The kinds of event the reporter logs; ACTION is the only one.
 */
package cn.uc.stat;

public enum EventType {
    ACTION
}

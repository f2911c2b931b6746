/*
 * Package-private enum listing three animation types: Width, Height and Radius.
 */
package com.rd.animation.type;

enum  DropAnimation$AnimationType  {
        Width, Height, Radius
    }

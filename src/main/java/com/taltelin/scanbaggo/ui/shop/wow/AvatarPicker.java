/*
 * Turns an avatar name into a drawable resource id by lower-casing it and looking it up in two
 * name tables, the older table first. Older names map to drawables of the same name, and newer
 * ones to names prefixed with avatar_. The found name is resolved at run time through the
 * context's resources. Example: "Green_Apple" becomes "green_apple", misses the first table and
 * resolves the drawable avatar_green_apple.
 */
package com.taltelin.scanbaggo.ui.shop.wow;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an avatar name to a drawable resource id in the com.taltelin.scanbaggo package.
 */
public class AvatarPicker {

    /**
     * Built per instance by the static factories. A name present in both tables, such as tomato,
     * pumpkin or banana, resolves through this one to tomato rather than avatar_tomato.
     */
    private final Map<String, String> AVATAR_NAMES = createMap();
    private final Map<String, String> NEW_AVATAR_NAMES = createNewMap();
    private Context context;

    public AvatarPicker(Context context) {
        this.context = context;
    }

    private static Map<String, String> createMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("air", "air");
        map.put("apple", "apple");
        map.put("banana", "banana");
        map.put("basketball", "basketball");
        map.put("candy", "candy");
        map.put("car", "car");
        map.put("cloud", "cloud");
        map.put("cup", "cup");
        map.put("diamond", "diamond");
        map.put("football", "football");
        map.put("hat", "hat");
        map.put("heart", "heart");
        map.put("moon", "moon");
        map.put("pumpkin", "pumpkin");
        map.put("star", "star");
        map.put("tomato", "tomato");

        return map;
    }

    private static Map<String, String> createNewMap() {

        Map<String, String> imageSet = new HashMap<>();
        imageSet.put("green_apple", "avatar_green_apple");
        imageSet.put("tomato", "avatar_tomato");
        imageSet.put("strawberry", "avatar_strawberry");
        imageSet.put("pumpkin", "avatar_pumpkin");
        imageSet.put("banana", "avatar_banana");
        imageSet.put("blue_candy", "avatar_blue_candy");
        imageSet.put("carrot", "avatar_carrot");
        imageSet.put("grape", "avatar_grape");
        imageSet.put("avocado", "avatar_avocado");
        imageSet.put("broccoli", "avatar_broccoli");
        imageSet.put("mushroom", "avatar_mushroom");
        imageSet.put("cherry", "avatar_cherry");
        imageSet.put("green_pepper", "avatar_green_pepper");
        imageSet.put("corn", "avatar_corn");
        imageSet.put("orange", "avatar_orange");
        imageSet.put("cheese", "avatar_cheese");
        imageSet.put("fish", "avatar_fish");
        imageSet.put("green_chili", "avatar_green_chili");

        return imageSet;
    }

    public int getAvatarResource(String avatarName) {
        // A null avatarName throws NullPointerException here. Lower-casing makes lookups
        // case-insensitive, since every key in both tables is lower case.
        String avatarNameToSearch = avatarName.toLowerCase();
        String avatarResourceName = AVATAR_NAMES.get(avatarNameToSearch);
        if (avatarResourceName == null) {
            avatarResourceName = NEW_AVATAR_NAMES.get(avatarNameToSearch);
        }
        // A name in neither map has no drawable: 0, as getIdentifier gives for a missing drawable
        // (it throws for a null name).
        return avatarResourceName == null ? 0
                : context.getResources().getIdentifier(avatarResourceName, "drawable", "com.taltelin.scanbaggo");
    }
}

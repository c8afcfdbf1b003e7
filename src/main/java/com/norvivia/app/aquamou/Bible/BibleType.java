/*
 * Represents a Bible version. Ten built-in versions exist as static constants, and further
 * external versions are rebuilt on every call from a JSON array string held by
 * ManagedActivity.global. For built-in versions, the deleted and to-be-loaded flags are not kept
 * in the object; they are read from and written to stored records keyed by the version name and by
 * name + "_deleted". For external versions, these flags live in the fields and are persisted by
 * rewriting the whole JSON array. The static list methods combine both kinds, the lookups by
 * position or name fall back to KJV, and the mapping methods turn a version into a display title,
 * table names and a locale.
 */
package com.norvivia.app.aquamou.Bible;

import com.norvivia.app.aquamou.ManagedActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BibleType {

    /**
     * These constants are shared instances that every mapping method compares against. Their name
     * strings are also the keys of the stored load and delete records for built-in versions.
     */
    public static final BibleType KJV = new BibleType("KJV");
    public static final BibleType NKJV = new BibleType("NKJV");
    public static final BibleType NIV = new BibleType("NIV");
    public static final BibleType AMPLIFIED = new BibleType("Amplified");
    public static final BibleType FRENCH = new BibleType("French");
    public static final BibleType SPANISH = new BibleType("Spanish");
    public static final BibleType IGBO = new BibleType("Igbo");
    public static final BibleType HAUSA = new BibleType("Hausa");
    public static final BibleType YORUBA = new BibleType("Yoruba");
    /**
     * GREEK is not added by getAllBibleTypes, so it is absent from the lists built below, though
     * the mapping methods still recognise it.
     */
    public static final BibleType GREEK = new BibleType("Greek");

    /**
     * UI selection state only; no method here persists it.
     */
    private boolean selected;
    private String id;
    private String description;

    /**
     * Same defaults as the named constructor, except that the name is empty. New instances count
     * as internal, so their flags go through the stored records until setIsInternal(false) is
     * called.
     */
    public BibleType() {
        name = "";
        longName = "";
        isInternal = true;
        isTobeLoaded = true;
        hasBeenDeleted = false;
        id = "";
        description = "Tap to view bible version";
        setIsInternal(true);
    }

    private String name;
    private String longName;
    /**
     * The isTobeLoaded and hasBeenDeleted fields are consulted only when isInternal is false; for
     * internal types the getters read stored records and ignore these fields.
     */
    private boolean isInternal;
    private boolean isTobeLoaded;
    private boolean hasBeenDeleted;

    public BibleType(String name) {
        longName = "";
        isInternal = true;
        isTobeLoaded = true;
        hasBeenDeleted = false;
        id = "";
        description = "Tap to view bible version";
        this.name = name;
    }

    /**
     * Filters getAllBibleTypes down to entries whose load flag is set. External entries parsed
     * from JSON keep hasBeenDeleted false, so for them only the "load" value decides.
     */
    public static ArrayList<BibleType> getBibleTypesToBeLoaded() {
        ArrayList<BibleType> typesToLoad = new ArrayList<BibleType>();
        ArrayList<BibleType> allBibleTypes = getAllBibleTypes();
        for(BibleType type : allBibleTypes){
            if(!type.hasBeenDeleted()){
                if(type.isTobeLoaded()){ typesToLoad.add(type); }
            }
        }
        return typesToLoad;
    }

    /**
     * Builds a fresh list on every call. It holds the nine built-ins from KJV to YORUBA that are
     * not marked deleted, in fixed order, followed by every external version parsed from storage.
     * Because records and JSON are re-read each time, positions shift whenever a flag changes.
     */
    public static ArrayList<BibleType> getAllBibleTypes() {
        ArrayList<BibleType> allBibleTypes = new ArrayList<BibleType>();

        if(!KJV.hasBeenDeleted()){
            allBibleTypes.add(KJV);
        }

        if(!NKJV.hasBeenDeleted()){
            allBibleTypes.add(NKJV);
        }

        if(!NIV.hasBeenDeleted()){
            allBibleTypes.add(NIV);
        }

        if(!AMPLIFIED.hasBeenDeleted()){
            allBibleTypes.add(AMPLIFIED);
        }

        if(!FRENCH.hasBeenDeleted()){
            allBibleTypes.add(FRENCH);
        }

        if(!SPANISH.hasBeenDeleted()){
            allBibleTypes.add(SPANISH);
        }

        if(!IGBO.hasBeenDeleted()){
            allBibleTypes.add(IGBO);
        }

        if(!HAUSA.hasBeenDeleted()){
            allBibleTypes.add(HAUSA);
        }

        if(!YORUBA.hasBeenDeleted()){
            allBibleTypes.add(YORUBA);
        }

        return addExternalBibles(allBibleTypes);
    }

    /**
     * Parses objects with "name", "longname" and "load" keys and appends one external BibleType
     * per entry. A failure in any entry, such as a missing key, ends the loop: entries added
     * before it stay, and the rest are dropped without notice.
     */
    private static ArrayList<BibleType> addExternalBibles(ArrayList<BibleType> allBibleTypes) {
        try{
            JSONArray array = new JSONArray(ManagedActivity.global.getExternalBibleData());
            for(int x = 0; x < array.length(); x++){
                JSONObject object = array.getJSONObject(x);
                BibleType bibleType = new BibleType(object.getString("name"));
                bibleType.setLongName(object.getString("longname"));
                bibleType.setIsInternal(false);
                bibleType.setIsTobeLoaded(object.getBoolean("load"));
                allBibleTypes.add(bibleType);
            }
        }catch (Exception e){}
        return allBibleTypes;
    }

    /**
     * Each call rebuilds the full to-be-loaded list, including re-reading the stored records and
     * external JSON.
     */
    public static int count(){
        return getBibleTypesToBeLoaded().size();
    }

    /**
     * Positions index the to-be-loaded list, not getAllBibleTypes. An out-of-range position such
     * as -1 or count() makes get throw, and KJV is returned instead.
     */
    public static BibleType getBibleType(int position){
        try {
            return getBibleTypesToBeLoaded().get(position);
        }catch (Exception e){
            return KJV;
        }
    }

    /**
     * Each built-in version maps to a fixed display title. Any other version returns its own
     * longName field, which is what external versions carry from their JSON.
     */
    public static String getBibleLongName(BibleType bibleType) {
        if (bibleType.equals(KJV)) {
            return "King James Version";
        }else if (bibleType.equals(NKJV)) {
            return "New King James Version";
        }else if (bibleType.equals(NIV)) {
            return "New International Version";
        }else if (bibleType.equals(AMPLIFIED)) {
            return "Amplified Bible";
        }else if (bibleType.equals(FRENCH)) {
            return "La Bible en Français Courant";
        }else if (bibleType.equals(SPANISH)) {
            return "La Santa Biblia (Nueva Versión Internacional)";
        }else if (bibleType.equals(IGBO)) {
            return "Akwụkwọ Nsọ";
        }else if (bibleType.equals(HAUSA)) {
            return "Hausa Bible";
        }else if (bibleType.equals(YORUBA)) {
            return "Bibéli Mimọ";
        }else if(bibleType.equals(GREEK)){
            return "Septuagint OT and Westcott-Hort NT";
        }else{
            return bibleType.longName;
        }
    }

    public BibleType setLongName(String longName){
        this.longName = longName;
        return this;
    }
    
    /**
     * Internal types always take their title from getBibleLongName, so setLongName has no visible
     * effect on them.
     */
    public String getLongName() {
        if(isInternal()){
            return getBibleLongName(this);
        }else{
            return longName;
        }

    }


    /**
     * Maps a version to the name of its verses table. Any version not listed here falls back to
     * "nkjv_verses".
     */
    public static String getCurrentBibleVersion(BibleType bibleType) {
        if (bibleType.equals(KJV)) {
            return "kjv_verses";
        }else if (bibleType.equals(NKJV)) {
            return "nkjv_verses";
        }else if (bibleType.equals(NIV)) {
            return "niv_verses";
        }else if (bibleType.equals(AMPLIFIED)) {
            return "amp_verses";
        }else if (bibleType.equals(FRENCH)) {
            return "french_verses";
        }else if (bibleType.equals(SPANISH)) {
            return "spanish_verses";
        }else if (bibleType.equals(IGBO)) {
            return "igbo_verses";
        }else if (bibleType.equals(HAUSA)) {
            return "hausa_verses";
        }else if (bibleType.equals(YORUBA)) {
            return "yoruba_verses";
        }else if(bibleType.equals(GREEK)){
            return "greek_verses";
        }else{
            return "nkjv_verses";
        }
    }



    /**
     * Only FRENCH, SPANISH and GREEK have their own books table; every other version shares the
     * "books" table.
     */
    public static String getBooksTableName(BibleType bibleType) {
        if (bibleType.equals(FRENCH)) {
            return "french_books";
        }else if (bibleType.equals(SPANISH)){
            return "spanish_books";
        }else if(bibleType.equals(GREEK)){
            return "greek_books";
        }else{
            return "books";
        }
    }

    /**
     * A built-in version counts as loaded unless it is deleted or its record reads "false" in any
     * letter case; any other stored value counts as loaded. An external version returns the field
     * set from its JSON "load" value.
     */
    public boolean isTobeLoaded() {
        if(isInternal()){
            if(hasBeenDeleted()){
                return false;
            }else{
                String value = ManagedActivity.global.readrec(getName());
                if(value.equalsIgnoreCase("false")){
                    return false;
                }else {
                    return true;
                }
            }

        }else{
            return isTobeLoaded;
        }

    }

    public  void setIsTobeLoaded(boolean isTobeLoaded) {
        this.isTobeLoaded = isTobeLoaded;
    }

    /**
     * Built-ins write "true" or "false" under their name. An external version is matched by
     * case-insensitive name in a freshly parsed copy, updated there, and the array is rewritten.
     * The object passed in is not itself modified, so callers must re-read the lists to see the
     * change.
     */
    public static void setLoadStatus(BibleType bibleType, boolean status){
        if(bibleType.isInternal()){
            ManagedActivity.global.saverec(bibleType.getName(), String.valueOf(status));
        }else{
            ArrayList<BibleType> externalBibles = getExternalBibles();
            for(BibleType type : externalBibles){
                if(type.getName().equalsIgnoreCase(bibleType.getName())){
                    type.setIsTobeLoaded(status);
                    // Saving happens inside the loop. If several entries share a name (ignoring
                    // case), each one is updated and the array is written again after each.
                    SaveExternalBibleState(externalBibles);
                }
            }
        }
    }

    /**
     * Writes name, long name and load flag for every entry, reading through the getters. If any
     * step throws, nothing is saved.
     */
    private static void SaveExternalBibleState(ArrayList<BibleType> bibles) {
        try{
            JSONArray array = new JSONArray();
            for(BibleType type : bibles){
                JSONObject object = new JSONObject();
                object.put("name", type.getName());
                object.put("longname", type.getLongName());
                object.put("load", type.isTobeLoaded());
                array.put(object);
            }
            ManagedActivity.global.saveExternalBibleData(array.toString());

        }catch (Exception e){}
    }

    /**
     * Removes only external versions, taking the first case-insensitive name match. Built-ins are
     * hidden through setHasBeenDeleted instead. When nothing matches, storage is left untouched.
     */
    public static void removeBible(BibleType bibleType){
        ArrayList<BibleType> externalBibles = getExternalBibles();
        int i = 0;
        for(BibleType type : externalBibles){
            if(type.getName().equalsIgnoreCase(bibleType.getName())){
                // i is advanced in step with the for-each loop, so this index-based removal
                // targets the matched entry.
                externalBibles.remove(i);
                SaveExternalBibleState(externalBibles);
                // the list was modified, so the iteration cannot continue
                break;
            }
            i++;
        }
    }

    /**
     * Uses the same parsing as addExternalBibles, but into a new list, which setLoadStatus and
     * removeBible can modify and write back.
     */
    private static ArrayList<BibleType> getExternalBibles() {
        ArrayList<BibleType> bibles = new ArrayList<BibleType>();
        try{
            JSONArray array = new JSONArray(ManagedActivity.global.getExternalBibleData());
            for(int x = 0; x < array.length(); x++){
                JSONObject object = array.getJSONObject(x);
                BibleType bibleType = new BibleType(object.getString("name"));
                bibleType.setLongName(object.getString("longname"));
                bibleType.setIsInternal(false);
                bibleType.setIsTobeLoaded(object.getBoolean("load"));
                bibles.add(bibleType);
            }
        }catch (Exception e){}
        return bibles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public void setIsInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }

    /**
     * A built-in counts as deleted only when its name + "_deleted" record reads "true", ignoring
     * case.
     */
    public boolean hasBeenDeleted() {
        if(isInternal()){
            String value = ManagedActivity.global.readrec(getName() + "_deleted");
            if(value.equalsIgnoreCase("true")){
                return true;
            }else {
                return false;
            }
        }else{
            return hasBeenDeleted;
        }

    }

    /**
     * The record is written for the BibleType passed in, while the field set is this instance's.
     * For internal types, hasBeenDeleted reads the record and ignores the field.
     */
    public void setHasBeenDeleted(BibleType bibleType, boolean hasBeenDeleted) {
        if(bibleType.isInternal()){
            ManagedActivity.global.saverec(bibleType.getName() + "_deleted", String.valueOf(hasBeenDeleted));
        }
        this.hasBeenDeleted = hasBeenDeleted;
    }

    public void setSelected(boolean b) {
        selected = b;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Uses an exact, case-sensitive match over the to-be-loaded list only. Unknown names, and
     * names of versions that are unloaded or deleted, resolve to KJV.
     */
    public static BibleType getBibleTypeFromName(String name) {
        ArrayList<BibleType> allBibleTypes = getBibleTypesToBeLoaded();
        for(BibleType type : allBibleTypes){
            if(type.getName().equals(name)){
                return type;
            }
        }
        return KJV;
    }

    public BibleType setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    /**
     * Only FRENCH gets Locale.FRANCE; every other version uses Locale.US.
     */
    public static Locale getLanguage(BibleType bible) {
        if(bible.equals(BibleType.FRENCH)){
            return  Locale.FRANCE;
        }else{
            return  Locale.US;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

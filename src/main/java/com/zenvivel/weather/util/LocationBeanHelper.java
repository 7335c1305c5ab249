/*
 * Filters and converts city-search and hot-location responses into ILocation objects. filterResult
 * prunes the first result entity's location list in place against the user's query, so it has to
 * run before transformToList if only matching places should be converted. Both transformToList
 * overloads read that same first entity and copy country, province, key, level-2 and level-3
 * areas, name and time-zone offset into new Location objects. transformFromHotLocation picks, per
 * field, the first text entry whose language matches the wanted English or non-English form.
 */
package com.zenvivel.weather.util;

import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.orm.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationBeanHelper {
    public static void filterResult(String constraint,
            CitySearchResultGson citySearchResultJsonBean) {
        // Any other status leaves the response untouched. An OK response with an empty result list
        // throws from get(0).
        if (citySearchResultJsonBean.getStatus().equals("OK")) {
            List<CitySearchResultGson.ResultEntity> result = citySearchResultJsonBean
                    .getResult();
            CitySearchResultGson.ResultEntity resultEntity = result.get(0);
            List<CitySearchResultGson.ResultEntity.LocationsEntity> locations = resultEntity
                    .getLocations();

            // Suffixes that mark administrative units, in Chinese characters and English words.
            // After normalizing, a domestic name must end with one of them unless it equals the
            // query exactly.
            String arr[] = {"省", "市", "县", "区","district","county","city","province"};
            // Query and names are normalized the same way, so "Chao Yang" and "chaoyang" compare
            // equal.
            constraint = AppUtils.lowerAndRemvoeSpaces(constraint);
            // Walks backward so that removing index i never shifts an entry not yet visited.
            for (int i = locations.size() - 1; i >= 0; i--) {
                                CitySearchResultGson.ResultEntity.LocationsEntity locationsEntity = locations
                        .get(i);
                
                // The first test for every entry: the normalized name must contain the normalized
                // query, e.g. query "yang" keeps "chaoyangdistrict".
                String localizedName = locationsEntity.getLocalizedName();
                localizedName = AppUtils.lowerAndRemvoeSpaces(localizedName);
                
                //Check whether localizeName contains Filter constraint
                if (!localizedName.contains(constraint)) {
                    locations.remove(i);
                    continue;
                }
                
                String englishCountry = locationsEntity.getCountry()
                        .getEnglishName();
                englishCountry = AppUtils
                        .lowerAndRemvoeSpaces(englishCountry);
                
                //Calculate whether is foriegn country location
                boolean isForeignLocation = !englishCountry.equals("china");
                
                // Any country whose English name doesn't normalize to "china" takes this branch
                // and never reaches the suffix or level checks below.
                if(isForeignLocation){
                    //Foreign location only filter by constraint in administrativeAreas or
                    //suplemental areas
                    boolean hasTarget = false;
                    List <CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity>
                        superAreas = locationsEntity.getSupplementalAdminAreas();
                    // Supplemental areas are searched first, skipping null names; the
                    // administrative area is consulted only if none of them match.
                    for(CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity
                            superArea : superAreas){
                        String superAreaLocal = superArea.getLocalizedName();
                        if(superAreaLocal != null){
                            superAreaLocal = AppUtils.lowerAndRemvoeSpaces(superAreaLocal);
                            if(superAreaLocal.contains(constraint)){
                                hasTarget = true;
                                break;
                            }
                        }
                    }
                    if(!hasTarget){
                        String adiministrativeAreaLocal = locationsEntity.getAdministrativeArea().getLocalizedName();
                        if(adiministrativeAreaLocal != null){
                            adiministrativeAreaLocal = AppUtils.lowerAndRemvoeSpaces(adiministrativeAreaLocal);
                            if(adiministrativeAreaLocal.contains(constraint)){
                                hasTarget = true;
                            }
                        }
                    }
                    // Abroad, a matching name alone isn't enough: the query must also appear in
                    // one of the enclosing areas, or the entry is dropped.
                    if(!hasTarget){
                        locations.remove(i);
                    }
                    continue;
                }

                // An exact match skips the suffix test. For example, query "chaoyang" keeps
                // "chaoyangdistrict" because it ends with "district", but drops "chaoyangroad".
                if (!localizedName.equals(constraint)) {
                    // The local name of location must be in arr
                    boolean isSuit = false;
                    for (String item : arr) {
                        if (localizedName.endsWith(item)) {
                            isSuit = true;
                            break;
                        }
                    }
                    if (!isSuit) {
                        locations.remove(i);
                        continue;
                    }
                }

                List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = locationsEntity
                        .getSupplementalAdminAreas();
                if (areas != null && areas.size() > 0) {
                    // Drop locations that have an area of level 3 or deeper
                    for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity areasEntity : areas) {
                        // Any supplemental area at level 3 or deeper removes the entry; break
                        // stops after one removal so index i isn't removed twice.
                        if (areasEntity.getLevel() >= 3) {
                            locations.remove(i);
                            break;
                        }
                    }
                }

            }
        }
    }

    public static List<ILocation> transformToList(boolean toEnglish,
            CitySearchResultGson citySearchResultJsonBean) {
        // An error anywhere, such as a null country or time zone, is caught, and the locations
        // built so far are returned, possibly none.
        List<ILocation> locations = new ArrayList<>();
        try {
            List<CitySearchResultGson.ResultEntity> result = citySearchResultJsonBean
                    .getResult();
            CitySearchResultGson.ResultEntity resultEntity = result.get(0);
            List<CitySearchResultGson.ResultEntity.LocationsEntity> locationsEntities = resultEntity
                    .getLocations();
            for (CitySearchResultGson.ResultEntity.LocationsEntity locationsEntity : locationsEntities) {
                Location location = new Location();
                location.setCountry(locationsEntity.getCountry()
                        .getLocalizedName());
                CitySearchResultGson.ResultEntity.LocationsEntity.AdministrativeAreaEntity administrativeAreaEntity = locationsEntity
                        .getAdministrativeArea();
                if (administrativeAreaEntity != null) {
                    location.setProvince(administrativeAreaEntity
                            .getLocalizedName());
                }
                location.setCityKey(locationsEntity.getKey());
                List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = locationsEntity
                        .getSupplementalAdminAreas();
                // Level 2 fills city and level 3 fills district. Other levels are ignored, and a
                // later area of the same level overwrites an earlier one.
                for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity areasEntity : areas) {
                    switch (areasEntity.getLevel()) {
                    case 2:
                        location.setCity(areasEntity.getLocalizedName());
                        break;
                    case 3:
                        location.setDistrict(areasEntity.getLocalizedName());
                        break;
                    }
                }
                // toEnglish picks the English name over the localized one for display.
                location.setLocalizedName((toEnglish ? locationsEntity
                                .getEnglishName() : locationsEntity
                                .getLocalizedName()));
                location.setGmtOffset(locationsEntity.getTimeZone().getGmtOffset());
                locations.add(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locations;
    }
    
    public static List<ILocation> transformToList(
            CitySearchResultGson citySearchResultJsonBean) {
        // Same mapping as the overload above, but it always uses the localized name and lets any
        // exception, such as from an empty result list, reach the caller.
        List<ILocation> locations = new ArrayList<>();
        List<CitySearchResultGson.ResultEntity> result = citySearchResultJsonBean
                .getResult();
        CitySearchResultGson.ResultEntity resultEntity = result.get(0);
        List<CitySearchResultGson.ResultEntity.LocationsEntity> locationsEntities = resultEntity
                .getLocations();

        for (CitySearchResultGson.ResultEntity.LocationsEntity locationsEntity : locationsEntities) {
            Location location = new Location();
            location.setCountry(locationsEntity.getCountry()
                    .getLocalizedName());
            CitySearchResultGson.ResultEntity.LocationsEntity.AdministrativeAreaEntity administrativeAreaEntity = locationsEntity
                    .getAdministrativeArea();
            if (administrativeAreaEntity != null) {
                location.setProvince(administrativeAreaEntity
                        .getLocalizedName());
            }
            location.setCityKey(locationsEntity.getKey());
            List<CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity> areas = locationsEntity
                    .getSupplementalAdminAreas();
            for (CitySearchResultGson.ResultEntity.LocationsEntity.SupplementalAdminAreasEntity areasEntity : areas) {
                switch (areasEntity.getLevel()) {
                case 2:
                    location.setCity(areasEntity.getLocalizedName());
                    break;
                case 3:
                    location.setDistrict(areasEntity.getLocalizedName());
                    break;
                }
            }
            location.setLocalizedName(locationsEntity.getLocalizedName());
            location.setGmtOffset(locationsEntity.getTimeZone().getGmtOffset());
            locations.add(location);
        }

        return locations;
    }
    
    public static ILocation transformFromHotLocation(HotLocationResultGson.HotsListEntity hotsListEntity,boolean isEnglishLanuage){
        Location location = new Location();
        // The three loops below set city, province and country from the first text whose language
        // matches the wanted form; a field with no match stays unset.
        location.setCityKey(hotsListEntity.getCity_id());
        for(int i = 0; i < hotsListEntity.getCity().size(); i ++){
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = hotsListEntity.getCity().get(i);
            // Any code other than en_us, in any case, counts as non-English, so with
            // isEnglishLanuage false the first non-English entry is taken.
            boolean isCurrentEnglishLanuage = AppUtils.isEnglishCode(textEntity.getLanguage());
            if(isEnglishLanuage == isCurrentEnglishLanuage){
                location.setCity(textEntity.getText());
                break;
            }
        }
        for(int i = 0; i < hotsListEntity.getProvince().size(); i ++){
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = hotsListEntity.getProvince().get(i);
            boolean isCurrentEnglishLanuage = AppUtils.isEnglishCode(textEntity.getLanguage());
            if(isEnglishLanuage == isCurrentEnglishLanuage){
                location.setProvince(textEntity.getText());
                break;
            }
        }
        for(int i = 0; i < hotsListEntity.getCountry().size(); i ++){
            HotLocationResultGson.HotsListEntity.TextEntity textEntity = hotsListEntity.getCountry().get(i);
            boolean isCurrentEnglishLanuage = AppUtils.isEnglishCode(textEntity.getLanguage());
            if(isEnglishLanuage == isCurrentEnglishLanuage){
                location.setCountry(textEntity.getText());
                break;
            }
        }
        // The offset is set only when a time zone is present, and it is stored as its string form.
        if(hotsListEntity.getTimeZone() != null){
            location.setGmtOffset(String.valueOf(hotsListEntity.getTimeZone().getGmtOffset()));
        }
        return location;
    }
    

}

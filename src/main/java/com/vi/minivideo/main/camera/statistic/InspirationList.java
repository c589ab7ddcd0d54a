/*
 * Collects Inspiration records in one public list. The two builders turn an EffectItem filter or
 * an ExpressionInfo into a PRE-stage record and append it, while addInspirations,
 * addAllInspirations and merge append existing records. Nothing is deduplicated, and the list
 * keeps insertion order until sortByStartPts reorders it by start time.
 */
package com.vi.minivideo.main.camera.statistic;

import com.vi.minivideo.main.camera.edit.model.EffectItem;
import com.vi.minivideo.main.expression.ExpressionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InspirationList {

    public List<Inspiration> inspirations = new ArrayList<>();

    /**
     * A null item adds nothing; the numeric id is stored as decimal text.
     */
    public void addFilterInspiration(EffectItem effectItem, long startPts, long endPts) {
        if (effectItem == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = String.valueOf(effectItem.id);
        inspiration.name = effectItem.name;
        inspiration.thumb = effectItem.thumb;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.FILTER.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;
        addInspirations(inspiration);
    }

    public void addExpressionInspiration(ExpressionInfo expressionInfo, long startPts, long endPts) {
        if (expressionInfo == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = expressionInfo.mImgId;
        inspiration.name = expressionInfo.mTitle;
        inspiration.thumb = expressionInfo.mThumbnailUrl;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.EMOJI.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;
        addInspirations(inspiration);
    }

    /**
     * Null or empty input is ignored. The same record objects are appended, so later changes to
     * them show up here too.
     */
    public void addAllInspirations(List<Inspiration> inspirationList) {
        if (inspirationList != null && !inspirationList.isEmpty()) {
            this.inspirations.addAll(inspirationList);
        }
    }

    public void addInspirations(Inspiration... inspiration) {
        if (inspiration != null && inspiration.length > 0) {
            addAllInspirations(Arrays.asList(inspiration));
        }
    }

    public void merge(InspirationList inspirationList) {
        if (inspirationList != null && !inspirationList.isEmpty()) {
            addAllInspirations(inspirationList.inspirations);
        }
    }


    /**
     * Null entries sort after all others. Otherwise the sign of the start difference decides:
     * startPts 1000 and 400 give 600, so the record at 400 comes first.
     */
    private static int compareByStartPts(Inspiration in1, Inspiration in2) {
        if (in1 == null && in2 == null) {
            return 0;
        } else if (in1 == null) {
            return 1;
        } else if (in2 == null) {
            return -1;
        }
        return (int) (in1.startPts - in2.startPts);
    }

    public boolean isEmpty() {
        return inspirations.isEmpty();
    }

    public void sortByStartPts() {
        // Collections.sort is stable, so records with equal startPts keep their insertion order.
        Collections.sort(inspirations, (Comparator<Inspiration>) (in1, in2) -> compareByStartPts(in1, in2));
    }
}

/*
 * Tallies answers to a nine-question quiz into six category counters and reports the
 * highest-scoring category, or two of them when several tie. predictResult feeds each answer to
 * calculate, which adds one point to one or more of score[0]..score[5] according to the question
 * index and the chosen option. It then scans the totals from the top index down to find the
 * maximum and resolves ties.
 */
package com.quateren.meiyun.ui.login;

import com.quateren.meiyun.utils.MyLog;

public class PhysicalHealthTest {

    /**
     * Mutates score in place, so score needs at least six slots. A type outside 0..8, or an answer
     * with no matching branch, adds nothing. For example, type 6 with answer 1 adds one to every
     * slot except 2.
     */
    public static void calculate(int type,int answer, int[] score){
        switch (type){
            case 0:
                if (answer == 0){
                    score[2] = score[2]+1;
                    score[3] = score[3]+1;
                }else if (answer == 1){
                    score[1] = score[1]+1;
                    score[4] = score[4]+1;
                    score[5] = score[5]+1;
                }else if (answer == 2){
                    score[0] = score[0]+1;
                }
                break;

            case 1:
                if (answer == 0){
                    score[2] = score[2]+1;
                }else if (answer == 1){
                    score[4] = score[4]+1;
                    score[5] = score[5]+1;
                }else if (answer == 2){
                    score[1] = score[1]+1;
                    score[3] = score[3]+1;
                }else if (answer == 3){
                    score[0] = score[0]+1;
                }
                break;

            case 2:
                if (answer == 0){
                    score[0] = score[0]+1;
                    score[2] = score[2]+1;
                }else if (answer == 1){
                    score[4] = score[4]+1;
                }
                else if (answer == 3){
                    score[1] = score[1]+1;
                    score[3] = score[3]+1;
                    score[5] = score[5]+1;
                }
                break;

            case 3:
                if (answer == 0){
                    score[3] = score[3]+1;
                    score[5] = score[5]+1;
                    score[0] = score[0]+1;
                }else if (answer == 1){
                    score[1] = score[1]+1;
                }else if (answer == 2){
                    score[4] = score[4]+1;
                } else if (answer == 3){
                    score[2] = score[2]+1;
                }
                break;

            case 4:
                if (answer == 0){
                    score[2] = score[2]+1;
                    score[1] = score[1]+1;
                }else if (answer == 1){
                    score[0] = score[0]+1;
                }
                break;

            case 5:
                if (answer == 0){
                    score[0] = score[0]+1;
                }else if (answer == 1){
                    score[3] = score[3]+1;
                }else if (answer == 2){
                    score[4] = score[4]+1;
                }else if (answer == 3){
                    score[2] = score[2]+1;
                }else if (answer == 4){
                    score[1] = score[1]+1;
                    score[5] = score[5]+1;
                }
                break;

            case 6:
                if (answer == 0){
                    score[2] = score[2]+1;
                }else if (answer == 1){
                    score[0] = score[0]+1;
                    score[1] = score[1]+1;
                    score[3] = score[3]+1;
                    score[4] = score[4]+1;
                    score[5] = score[5]+1;
                }
                break;

            case 7:
                if (answer == 0){
                    score[0] = score[0]+1;
                }else if (answer == 1){
                    score[3] = score[3]+1;
                    score[5] = score[5]+1;
                }else if (answer == 2){
                    score[2] = score[2]+1;
                }else if (answer == 3){
                    score[1] = score[1]+1;
                }
                else if (answer == 4){
                    score[4] = score[4]+1;
                }
                break;

            case 8:
                if (answer == 0){
                    score[0] = score[0]+1;
                }else if (answer == 1){
                    score[1] = score[1]+1;
                }else if (answer == 2){
                    score[2] = score[2]+1;
                    score[4] = score[4]+1;
                }else if (answer == 3){
                    score[3] = score[3]+1;
                }else if (answer == 4){
                    score[5] = score[5]+1;
                }
                break;
        }
    }

    /**
     * answer must hold at least nine entries, and entry i is scored as question i; extra entries
     * are ignored.
     */
    public static int[] predictResult(int[] answer){
        int[] type;
        int[] score = new int[6];
        for (int i=0;i<9;i++){
            MyLog.i("answer="+answer[i]);
            calculate(i,answer[i],score);
        }
        // The scan starts at the last slot and uses a strict "<", so among tied maxima maxAt ends
        // up at the highest index.
        int maxAt = score.length-1;
        int max = score[score.length-1];
        for (int i=score.length-1;i>=0;i--){
            if (max < score[i]){
                max = score[i];
                maxAt = i ;
            }
            MyLog.i("type="+i+",sorce="+score[i]);
        }

        int maxinourMax = maxAt ;
        // This loop stops before index 0 and overwrites on every equal score, so it ends at the
        // lowest index of 1 or more that holds the maximum. For example, with scores {1,3,0,3,2,3}
        // maxAt is 5 and this gives 1.
        for (int i=score.length-1;i>0;i--){
            if (max == score[i]){
                maxinourMax = i ;
            }
        }
        // A single index is returned when the maximum is unique, or when its only tie is with slot
        // 0, which the second loop cannot reach. With three or more tied slots, only the highest
        // and the lowest non-zero index are returned.
        if (maxinourMax == maxAt){
            type = new int[1];
            type[0] = maxAt;
        }else {
            MyLog.i("maxIndex : "+maxAt+"===otherMaxIndex:"+maxinourMax);
            type = new int[2];
            type[0] = maxAt;
            type[1] = maxinourMax;
        }
        return type;
    }
}

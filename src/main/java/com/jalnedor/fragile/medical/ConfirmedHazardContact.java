/*
 * Tests whether hazard boxes cover a player box's whole footprint at its f_82289_ level, and picks
 * the hazard nearest a point among those touching the box; both are stateless static helpers.
 */
package com.jalnedor.fragile.medical;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ConfirmedHazardContact {
    private ConfirmedHazardContact() {
    }

    public static boolean touchesBothFeet(List<AABB> hazards, AABB playerBounds) {
        // The box must span more than 1.2 times its f_82288_ to f_82291_ width along f_82289_ to
        // f_82292_, so a 0.6-wide box needs more than 0.72.
        if (playerBounds.f_82292_ - playerBounds.f_82289_ <= (playerBounds.f_82291_ - playerBounds.f_82288_) * 1.2) {
            return false;
        }
        double footY = playerBounds.f_82289_;
        List<AABB> feet = new ArrayList<>();
        TreeSet<Double> cuts = new TreeSet<>();
        cuts.add(playerBounds.f_82288_);
        cuts.add(playerBounds.f_82291_);
        // A hazard counts only if footY lies within its f_82289_ to f_82292_ range give or take
        // 0.001 and it overlaps the box on both other axes; its edges, clipped to the box, become
        // cuts.
        for (AABB hazard : hazards) {
            if (footY < hazard.f_82289_ - 0.001 || footY > hazard.f_82292_ + 0.001
                    || hazard.f_82291_ <= playerBounds.f_82288_ || hazard.f_82288_ >= playerBounds.f_82291_
                    || hazard.f_82293_ <= playerBounds.f_82290_ || hazard.f_82290_ >= playerBounds.f_82293_) {
                continue;
            }
            feet.add(hazard);
            cuts.add(Math.max(playerBounds.f_82288_, hazard.f_82288_));
            cuts.add(Math.min(playerBounds.f_82291_, hazard.f_82291_));
        }
        if (feet.isEmpty()) {
            return false;
        }
        // Cuts split the box's f_82288_ span into strips tested at their midpoints: a box from 0
        // to 0.6 with hazards over 0 to 0.3 and 0.3 to 1 gives cuts 0, 0.3, 0.6 and midpoints 0.15
        // and 0.45.
        ArrayList<Double> boundaries = new ArrayList<>(cuts);
        for (int i = 1; i < boundaries.size(); i++) {
            double x = (boundaries.get(i - 1) + boundaries.get(i)) * 0.5;
            ArrayList<AABB> cross = new ArrayList<>();
            for (AABB hazard : feet) {
                if (x >= hazard.f_82288_ && x <= hazard.f_82291_) {
                    cross.add(hazard);
                }
            }
            // Sorted by f_82290_, hazards extend covered until a gap wider than 0.001 appears; one
            // strip falling short of the box's f_82293_ edge fails the whole check.
            cross.sort(Comparator.comparingDouble(hazard -> hazard.f_82290_));
            double covered = playerBounds.f_82290_;
            for (AABB hazard : cross) {
                if (hazard.f_82290_ > covered + 0.001) {
                    break;
                }
                covered = Math.max(covered, hazard.f_82293_);
            }
            if (covered < playerBounds.f_82293_ - 0.001) {
                return false;
            }
        }
        return true;
    }

    public static AABB nearest(List<AABB> hazards, AABB playerBounds, Vec3 feet) {
        // Among hazards meeting the box grown by m_82400_(0.001), the smallest m_82557_ value from
        // the hazard's m_82399_ point to feet wins; ties keep the earlier hazard, and no match
        // gives null.
        AABB collision = playerBounds.m_82400_(0.001);
        AABB nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (AABB hazard : hazards) {
            if (!hazard.m_82381_(collision)) {
                continue;
            }
            double distance = hazard.m_82399_().m_82557_(feet);
            if (distance < nearestDistance) {
                nearest = hazard;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}

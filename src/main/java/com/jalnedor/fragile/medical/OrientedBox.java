/*
 * Represents a rotated box and answers three kinds of geometric query: where a segment first
 * enters it, whether it overlaps an axis-aligned box, and which of its points is nearest a given
 * point. Each query projects onto axisX, axisY and axisZ by dot product, which is only correct
 * when those axes are orthonormal, and halfExtents gives the half size along each.
 */
package com.jalnedor.fragile.medical;

import java.util.Optional;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Oriented bounding box.
 *
 * The axes are expected to be orthonormal.
 */
public record OrientedBox(Vec3 center, Vec3 axisX, Vec3 axisY, Vec3 axisZ, Vec3 halfExtents) {
	/**
	 * Directions smaller than this are treated as parallel to a slab, avoiding division by almost
	 * zero.
	 */
	private static final double EPSILON = 1.0e-9D;

	/**
	 * t runs from 0 at start to 1 at end and each axis narrows that range; the hit is the entry t,
	 * so a segment starting inside reports t 0.
	 */
	public Optional<RayHit> intersectSegment(Vec3 start, Vec3 end) {
		Vec3 delta = end.m_82546_(start);
		Vec3 fromCenter = start.m_82546_(center);

		double sx = fromCenter.m_82526_(axisX);
		double sy = fromCenter.m_82526_(axisY);
		double sz = fromCenter.m_82526_(axisZ);
		double dx = delta.m_82526_(axisX);
		double dy = delta.m_82526_(axisY);
		double dz = delta.m_82526_(axisZ);

		double tMin = 0.0D;
		double tMax = 1.0D;

		// For example, half extent 1, sx -3 and dx 4 give t1 0.5 and t2 1.0, narrowing the range
		// to [0.5, 1.0].
		double[] minMax = clipAxis(sx, dx, halfExtents.f_82479_, tMin, tMax);
		if (minMax == null) return Optional.empty();
		tMin = minMax[0];
		tMax = minMax[1];

		minMax = clipAxis(sy, dy, halfExtents.f_82480_, tMin, tMax);
		if (minMax == null) return Optional.empty();
		tMin = minMax[0];
		tMax = minMax[1];

		minMax = clipAxis(sz, dz, halfExtents.f_82481_, tMin, tMax);
		if (minMax == null) return Optional.empty();
		tMin = minMax[0];

		Vec3 point = start.m_82549_(delta.m_82490_(tMin));
		return Optional.of(new RayHit(tMin, point));
	}

	private static double[] clipAxis(
			double start,
			double direction,
			double half,
			double tMin,
			double tMax
	) {
		// A parallel segment either lies wholly within this slab, leaving the range as it is, or
		// never enters it.
		if (Math.abs(direction) < EPSILON) {
			if (start < -half || start > half) return null;
			return new double[] { tMin, tMax };
		}

		double inv = 1.0D / direction;
		double t1 = (-half - start) * inv;
		double t2 = (half - start) * inv;
		// A negative direction reaches the far face first, hence the swap.
		if (t1 > t2) {
			double swap = t1;
			t1 = t2;
			t2 = swap;
		}

		tMin = Math.max(tMin, t1);
		tMax = Math.min(tMax, t2);
		// A crossed range means the segment leaves one slab before entering another.
		return tMin <= tMax ? new double[] { tMin, tMax } : null;
	}

	/** Quick oriented-box vs axis-aligned-box overlap using the 15 SAT axes. */
	public boolean intersectsAabb(AABB aabb) {
		Vec3 bCenter = aabb.m_82399_();
		Vec3 bHalf = new Vec3(
				aabb.m_82362_() * 0.5D,
				aabb.m_82376_() * 0.5D,
				aabb.m_82385_() * 0.5D
		);

		Vec3[] aAxis = new Vec3[] { axisX, axisY, axisZ };
		double[] aExtent = new double[] { halfExtents.f_82479_, halfExtents.f_82480_, halfExtents.f_82481_ };
		double[] bExtent = new double[] { bHalf.f_82479_, bHalf.f_82480_, bHalf.f_82481_ };

		// rotation from the box axes to the world axes
		double[][] r = new double[3][3];
		double[][] ar = new double[3][3];
		for (int i = 0; i < 3; i++) {
			r[i][0] = aAxis[i].f_82479_; r[i][1] = aAxis[i].f_82480_; r[i][2] = aAxis[i].f_82481_;
			for (int j = 0; j < 3; j++) {
				// small epsilon guards parallel-edge cross products
				ar[i][j] = Math.abs(r[i][j]) + 1.0e-8D;
			}
		}

		Vec3 worldT = bCenter.m_82546_(center);
		double[] t = new double[] {
				worldT.m_82526_(aAxis[0]),
				worldT.m_82526_(aAxis[1]),
				worldT.m_82526_(aAxis[2])
		};

		// These are the face axes of this box; the aligned box's radius weights each of its half
		// sizes by how far that world axis leans onto the normal.
		for (int i = 0; i < 3; i++) {
			double rb = bExtent[0] * ar[i][0] + bExtent[1] * ar[i][1] + bExtent[2] * ar[i][2];
			if (Math.abs(t[i]) > aExtent[i] + rb) return false;
		}

		double[] worldTv = new double[] { worldT.f_82479_, worldT.f_82480_, worldT.f_82481_ };
		// These are the face axes of the aligned box, which are the world axes, so the offset is a
		// plain component.
		for (int j = 0; j < 3; j++) {
			double ra = aExtent[0] * ar[0][j] + aExtent[1] * ar[1][j] + aExtent[2] * ar[2][j];
			if (Math.abs(worldTv[j]) > ra + bExtent[j]) return false;
		}

		// These are the nine cross products of one axis from each box; with the six face tests
		// they make fifteen candidate separating axes.
		for (int i = 0; i < 3; i++) {
			int i1 = (i + 1) % 3;
			int i2 = (i + 2) % 3;
			for (int j = 0; j < 3; j++) {
				int j1 = (j + 1) % 3;
				int j2 = (j + 2) % 3;
				double ra = aExtent[i1] * ar[i2][j] + aExtent[i2] * ar[i1][j];
				double rb = bExtent[j1] * ar[i][j2] + bExtent[j2] * ar[i][j1];
				double projected = Math.abs(t[i2] * r[i1][j] - t[i1] * r[i2][j]);
				if (projected > ra + rb) return false;
			}
		}

		return true;
	}

	/**
	 * A point inside the box is returned as it is; a point outside clamps to the nearest surface
	 * point.
	 */
	public Vec3 closestPoint(Vec3 worldPoint) {
		Vec3 relative = worldPoint.m_82546_(center);
		double x = Mth.m_14008_(relative.m_82526_(axisX), -halfExtents.f_82479_, halfExtents.f_82479_);
		double y = Mth.m_14008_(relative.m_82526_(axisY), -halfExtents.f_82480_, halfExtents.f_82480_);
		double z = Mth.m_14008_(relative.m_82526_(axisZ), -halfExtents.f_82481_, halfExtents.f_82481_);
		return center.m_82549_(axisX.m_82490_(x)).m_82549_(axisY.m_82490_(y)).m_82549_(axisZ.m_82490_(z));
	}

	public double distanceToSqr(Vec3 worldPoint) {
		return closestPoint(worldPoint).m_82557_(worldPoint);
	}

	/**
	 * Index bits pick signs: bit 0 for x, bit 1 for y, bit 2 for z, with a set bit meaning the
	 * positive side.
	 */
	public Vec3[] corners() {
		Vec3 x = axisX.m_82490_(halfExtents.f_82479_);
		Vec3 y = axisY.m_82490_(halfExtents.f_82480_);
		Vec3 z = axisZ.m_82490_(halfExtents.f_82481_);
		return new Vec3[] {
				center.m_82546_(x).m_82546_(y).m_82546_(z),
				center.m_82549_(x).m_82546_(y).m_82546_(z),
				center.m_82546_(x).m_82549_(y).m_82546_(z),
				center.m_82549_(x).m_82549_(y).m_82546_(z),
				center.m_82546_(x).m_82546_(y).m_82549_(z),
				center.m_82549_(x).m_82546_(y).m_82549_(z),
				center.m_82546_(x).m_82549_(y).m_82549_(z),
				center.m_82549_(x).m_82549_(y).m_82549_(z)
		};
	}

	public record RayHit(double t, Vec3 point) {
	}
}

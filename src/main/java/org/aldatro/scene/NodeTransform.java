/*
 * Stores one node's drawing geometry: raw x and y, the anchor-adjusted local corner, and the world
 * origin and top-left derived from the parent's world top-left. Node refreshes it through update
 * just before each child draws.
 */
package org.aldatro.scene;

import android.graphics.Paint;

/**
 * 节点绘制需要的数据将由此结构输出
 *
 */
public final class NodeTransform {

	final Node owner;
	/**
	 * 相对于父节点的可见坐标
	 */
	public float x,y;
	/**
	 * 宽度
	 */
	public float width,height;
	/**
	 * 绘制时的补正
	 */
	public float anchorLeft,anchorTop;
	public float originX,originY;
	public float worldLeft,worldTop;
	/**
	 * 使用的画笔
	 */
	public Paint paint;
	NodeTransform(Node owner) {
		this.owner=owner;
	}
	/**
	 * Example: parent worldLeft 75 and owner x 10, centred, width 20 give originX 85 and worldLeft
	 * 75. A null parent uses x itself as the origin.
	 */
	void update(NodeTransform parent) {
		this.x=owner.x;
		this.y=owner.y;
		this.anchorLeft=owner.getLocalLeft();
		this.anchorTop=owner.getLocalTop();
		this.originX=parent==null?owner.x:parent.worldLeft+owner.x;
		this.originY=parent==null?owner.y:parent.worldTop+owner.y;
		this.worldLeft=this.originX+(this.anchorLeft-this.x);
		this.worldTop=this.originY+(this.anchorTop-this.y);
		this.width=owner.getWidth2();
		this.height=owner.getHeight2();
	}
}

/*
 * Models an object in a scene tree. Each node has a position relative to its parent's top-left
 * corner, an alignment code that puts that position at a corner, centre or pivot of its box, and a
 * child list ordered by zOrder. Lifecycle calls (attach, enter, pause, resume, release) recurse
 * into children before running the node's own hook. drawChildren rotates and scales around the
 * world position, then draws negative-zOrder children, own content, then the rest, with the camera
 * offset applied only around children. Input reaches the last child first and stops at the first
 * that reports it handled.
 */
package org.aldatro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.engine.GameEngine;
import org.aldatro.effect.Effect;
import org.aldatro.transition.InputNode;
import org.aldatro.event.PooledEvent;

/**
 * 节点表示场景中的对象
 * 
 *
 */
public class Node {
	/**
	 * 名称
	 */
	public String name;

	public final static int KEY_DOWN_EVENT=GameEngine.hashName("engine.node.keydown");
	public final static int KEY_UP_EVENT=GameEngine.hashName("engine.node.keyup");
	public final static int TOUCH_ENTER_EVENT=GameEngine.hashName("engine.node.touchenter");
	public final static int TOUCH_LEAVE_EVENT=GameEngine.hashName("engine.node.touchleave");
	public final static int TOUCH_DOWN_EVENT=GameEngine.hashName("engine.node.touchdown");
	public final static int TOUCH_MOVE_EVENT=GameEngine.hashName("engine.node.touchmove");
	public final static int TOUCH_UP_EVENT=GameEngine.hashName("engine.node.touchup");
	
	/**
	 * X坐标
	 */
	float x;
	/**
	 * Y坐标
	 */
	float y;
	/**
	 * 缩放系数
	 */
	float scale;
	/**
	 * 旋转弧度
	 */
	float rotation;
	/**
	 * 宽度
	 */
	float width;
	/**
	 * 高度
	 */
	float height;
	/**
	 * z序
	 */
	int zOrder;
	/**
	 * 自动大小
	 */
	boolean autoSize;
	/**
	 * 是否剪裁边界
	 */
	private boolean clipToBounds;
	/**
	 * 可见性
	 */
	private boolean visible;
	/**
	 * 可用性
	 */
	private boolean enabled;
	/**
	 * 透明度
	 */
	private int alpha;
	/**
	 * 背景颜色
	 */
	private int backgroundColor;
	/**
	 * 枢轴x
	 */
	private float pivotX;
	/**
	 * 枢轴y
	 */
	private float pivotY;
	/**
	 * 摄像机
	 */
	private Camera camera;
	/**
	 * 是否在节点上
	 */
	boolean hovered;
	int index=-1;
	/**
	 * Returned by every touch handler here. consumeTouch is the only shown place that sets it.
	 */
	protected boolean touchHandled;
	/**
	 * 是否被释放
	 */
	private boolean released;
	/**
	 * 是否已附加
	 */
	private boolean attached;
	/**
	 * 特效
	 */
	Effect effect;
	protected NodeTransform transform;
	/**
	 * 画笔
	 */
	protected Paint paint;
	/**
	 * Alignment code read by getLocalLeft and getLocalTop. The default 20 falls in the groups of
	 * both switches that take x and y as the left and top edges.
	 */
	int anchor;
	/**
	 * Holds Node instances ordered by zOrder as of insertion. That order is also the draw order
	 * and, reversed, the input order.
	 */
	protected Vector children;
	/**
	 * 父节点
	 */
	private Node parent;
	protected Rect bounds;
	/**
	 * 延迟释放的节点
	 */
	private static Vector pendingRelease=new Vector();
	
	/**
	 * Each node owns its own events. Every handler writes the Android event into slots[0] before
	 * happen, so a slot holds only the latest dispatch.
	 */
	public final PooledEvent keyDownEvent=new PooledEvent(KEY_DOWN_EVENT);
	public final PooledEvent keyUpEvent=new PooledEvent(KEY_UP_EVENT);
	public final PooledEvent touchEnterEvent=new PooledEvent(TOUCH_ENTER_EVENT);
	public final PooledEvent touchLeaveEvent=new PooledEvent(TOUCH_LEAVE_EVENT);
	public final PooledEvent touchDownEvent=new PooledEvent(TOUCH_DOWN_EVENT);
	public final PooledEvent touchMoveEvent=new PooledEvent(TOUCH_MOVE_EVENT);
	public final PooledEvent touchUpEvent=new PooledEvent(TOUCH_UP_EVENT);
	
	public Node() {
		this.visible=true;
		this.enabled=true;
		this.alpha=255;
		this.backgroundColor=Color.WHITE;
		this.clipToBounds=false;
		this.transform=new NodeTransform(this);
		this.paint=new Paint();
		//左上角
		this.anchor=20;
		this.children=new Vector();
		this.bounds=new Rect();
		this.scale=1;
		// Runs while the Node constructor is still executing, so an override runs before the
		// subclass's own field initializers and constructor body.
		initialize();		
	}
	
	/**
	 * 初始化节点,在构造函数中会调用此方法
	 */
	protected void initialize()
	{		
	}
	
	/**
	 * 设置所属父节点
	 */
	private void setParent(Node parent)
	{
		this.parent=parent;
		//如果当前节点是可输入节点,且不是根节点,设这个节点在它的父节点内
		if( this instanceof InputNode && this.parent != null ) {
			// An InputNode placed under a parent is reset to cover the parent's box from its
			// top-left corner, overwriting the size set in initialize. Clearing the parent leaves
			// the size unchanged.
			this.x=0;
			this.y=0;
			this.width=this.parent.width;
			this.height=this.parent.height;
			this.setAnchor(20);
		}
	}
	
	/**
	 * 是否启用,如果禁用,则对象不会更新
	 */
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * 更新
	 */
	protected void tick() {		
		// Children update before the node's own onUpdate, and the camera steps last so it follows
		// positions already changed this tick. A disabled node skips its whole subtree.
		if( this.enabled ) {
			updateChildren();
			onUpdate();
			if( this.camera != null )
				this.camera.update();
		}
	}
	
	protected void updateChildren() {
		Enumeration e=children.elements();
		while(e.hasMoreElements()) {
			Node node=(Node)e.nextElement();
			node.tick();
		}
	}
	
	/**
	 * 释放延时释放的节点
	 */
	public static void releasePending(){
		// Drains the static queue that scheduleRelease fills. It calls onRelease rather than
		// release, so each queued node's hook runs here once and the queue is emptied afterwards.
		Enumeration e=pendingRelease.elements();
		while(e.hasMoreElements()) {
			Node node=(Node)e.nextElement();
			node.onRelease();
		}
		pendingRelease.removeAllElements();
	}
	
//-------------------------------------------------------------------------------- Properties --------------------------------------------------------------------------------
	public final float getX(){
		return x;
	}
	public void setX(float value) {
		x=value;
	}
	public final float getY(){
		return y;
	}
	public void setY(float value) {
		y=value;
	}
	public final float getWidth2(){
		return width;
	}
	public final void setWidth(float value) {
		width=value;
	}
	public final float getHeight2(){
		return height;
	}
	public final void setHeight(float value) {
		height=value;
	}
	public final void setScale(float value) {
		scale=value;
	}
	public final void setZOrder(int value) {
		zOrder=value;
	}
	public final int getAlpha(){
		return alpha;
	}
	public final void setAlpha(int value){
		alpha=value;
		// Clamps to 0..255, so 300 becomes 255 and -5 becomes 0.
		if( alpha < 0 )
			alpha=0;
		else if( alpha >= 256 )
			alpha=255;
	}
	public final int getBackgroundColor(){
		return backgroundColor;
	}
	public final void setBackgroundColor(int value){
		backgroundColor=value;
	}
	public final Node getParent(){
		return parent;
	}
	
	/**
	 * 获得世界坐标x
	 */
	public final float getWorldX() {
		// Offsets from the parent's world left edge, not its anchor point. A parent at x=100,
		// centred, width 50 has world left 75, so a child with x=10 gets world x 85.
		return parent==null?x:parent.getWorldLeft()+x;
	}
	/**
	 * 获得世界坐标y
	 */
	public final float getWorldY() {
		return parent==null?y:parent.getWorldTop()+y;
	}
	
	public final float getCenterX(){
		return getWorldLeft()+width/2;
	}
	public final float getCenterY(){
		return getWorldTop()+height/2;
	}
	
	/**
	 * 获得左上角世界x
	 */
	public final float getWorldLeft() {
		// Shifts the world anchor position by the anchor offset. Right-aligned with width 40, x=50
		// gives local left 10, so world left is 40 less than world x.
		return getWorldX()+(getLocalLeft()-x);
	}
	/**
	 * 获得左上角相对于父级的x
	 */
	public final float getLocalLeft() {
		float tempX=0;
		// Groups codes by horizontal alignment: 6, 20 and 36 use x as the left edge; 3, 17 and 33
		// centre the box on x; 10, 24 and 40 put x at the right edge. Code 0 subtracts pivotX, and
		// any other value falls back to the left edge.
		switch(anchor)
		{
		//左对齐
		case 6:
		case 20:
		case 36:
			tempX=x;
			break;
		//水平居中
		case 3:
		case 17:
		case 33:
			tempX=x-width/2;
			break;
		//右对齐
		case 10:
		case 24:
		case 40:
			tempX=x-width;
			break;
		//使用枢轴
		case 0:
			tempX=x-pivotX;
			break;
		default:
			tempX=x;
		}
		return tempX;
	}
	/**
	 * 获得左上角世界y
	 */
	public final float getWorldTop() {
		return getWorldY()+(getLocalTop()-y);
	}
	/**
	 * 获得左上角相对于父级的y
	 */
	public final float getLocalTop() {
		float tempY=0;
		// Same scheme vertically: 17, 20 and 24 are top; 3, 6 and 10 are centred; 33, 36 and 40
		// are bottom. Code 0 subtracts pivotY, and other values fall back to the top.
		switch(anchor)
		{
		//顶部对齐
		case 17:
		case 20:
		case 24:
			tempY=y;
			break;
		//垂直居中
		case 3:
		case 6:
		case 10:
			tempY=y-height/2;
			break;
		//底部对齐
		case 33:
		case 36:
		case 40:
			tempY=y-height;
			break;
		//使用枢轴
		case 0:
			tempY=y-pivotY;
			break;
		default:
			tempY=y;
		}
		return tempY;
	}
	public final Vector getChildren(){
		return children;
	}
	public final void setCamera(Camera value) {
		camera=value;
	}
	public final void enableAutoSize(){
		this.autoSize=true;		
		// autoSize was just set, so the fit runs once here. Later addChild and removeChild calls
		// refit again.
		if( autoSize ) {
			//根据子节点自动调整大小
			fitToChildren();
		}
	}
	public final boolean isAutoSize(){
		return autoSize;
	}
	public final void clipToBounds(){
		clipToBounds=true;
	}
	public final float getRotation(){
		return rotation;
	}
	public final void setRotation(float value){
		rotation=value;
	}
	public final void setVisible(boolean value) {
		visible=value;
	}
	public final boolean isVisible() {
		return visible;
	}
	public void setEnabled(boolean value) {
		this.enabled=value;
	}
	public final Node getChild(int index){
		return (Node)children.elementAt(index);
	}
//-------------------------------------------------------------------------------- Operate --------------------------------------------------------------------------------
	/**
	 * 设置锚点
	 */
	public final void setAnchor(int anchor){
		if( this instanceof RootNode )
			throw new RuntimeException("J2Node.setAnchor():J2NodeRoot cannot set anchor point!");
		this.anchor=anchor;
	}
	public final void resume() {
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.resume();
		}
		onResume();
	}
	/**
	 * 渲染对象.
	 */
	public final void render(Canvas canvas) {
		// Fills the transform from live getters rather than from a parent transform, then draws.
		// Here x and y are truncated to int, unlike in NodeTransform.update.
		transform.x=(int) this.x;
		transform.y=(int) this.y;
		transform.anchorLeft=getLocalLeft();
		transform.anchorTop=getLocalTop();
		transform.originX=getWorldX();
		transform.originY=getWorldY();
		transform.worldLeft=getWorldLeft();
		transform.worldTop=getWorldTop();
		transform.width=width;
		transform.height=height;
		
		//绘制子节点
		drawChildren(canvas);
	}
	public final void pause() {
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.pause();
		}
		onPause();
	}
	/**
	 * attached is set before recursing, and addChild checks it to attach a new child under an
	 * attached parent. Each child's onAttach runs before its parent's.
	 */
	public final void attach() {
		attached=true;
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.attach();
		}
		onAttach();
	}
	public final void enter() {
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.enter();
		}
		onEnter();
	}
	public final void scheduleRelease() {
		// Guard against queuing a node twice, whether released or still waiting in the queue.
		if( released || pendingRelease.contains(this) )
			return;
		// Children are queued before their parent, so releasePending runs their onRelease first.
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.scheduleRelease();
		}
		Node.pendingRelease.addElement(this);
	}
	public final void release() {
		if( released )
			return;
		// Set before recursing so a repeated call, even one from a hook, returns at once.
		released=true;
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.release();
		}
		onRelease();
	}
	
	/**
	 * 重新计算其子节点包围盒.
	 */
	protected RectF computeBounds(float minX,float minY,float maxX,float maxY) {
		RectF bounds=new RectF();
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			// The box seeds from the first child only when all four passed values are zero.
			// Otherwise children can only widen the passed box.
			if( minX==0&&maxX==0&&minY==0&&maxY==0 ) {
				minX=node.getLocalLeft();
				minY=node.getLocalTop();
				maxX=node.getLocalLeft()+node.width;
				maxY=node.getLocalTop()+node.height;
			}else {
				if( node.getLocalLeft()<minX )
					minX=node.getLocalLeft();
				if( node.getLocalLeft()+node.width>maxX )
					maxX=node.getLocalLeft()+node.width;
				if( node.getLocalTop()<minY )
					minY=node.getLocalTop();
				if( node.getLocalTop()+node.height>maxY )
					maxY=node.getLocalTop()+node.height;
			}
		}
		bounds.left=minX;
		bounds.top=minY;
		bounds.right=maxX;
		bounds.bottom=maxY;
		return bounds;
	}
	
	/**
	 * 按照子节点重新调整大小
	 */
	protected final void fitToChildren() {
		// Passes the current size as the starting box, so the node does not shrink below its width
		// and height from the origin. Example: width 100 and a child at local left -20 with width
		// 30 give left -20 and right 100, so the new width is 120 and every child's x moves by
		// +20. The node's own x and y stay as they are.
		RectF bounds=computeBounds(0,0,width,height);
		this.width=bounds.right-bounds.left;
		this.height=bounds.bottom-bounds.top;
		
		// Nothing to shift when the box already starts at the origin.
		if( bounds.left == 0 && bounds.top == 0 )
			return;
		
		float translateX=bounds.left;
		float translateY=bounds.top;
		if( translateX != 0 || translateY != 0 ) {
			Enumeration e=children.elements();
			while( e.hasMoreElements() ) {
				Node node=(Node)e.nextElement();
				node.x-=translateX;
				node.y-=translateY;
			}
		}
	}
	
	/**
	 * 消耗触摸.
	 */
	public final void consumeTouch(){
		touchHandled=true;
	}
	
	/**
	 * 添加子节点
	 */
	public final void addChild(Node child) {
		if( child == null )
			throw new IllegalArgumentException("J2Node.addChild() - child is null!");
		if( child.parent != null )
			throw new IllegalArgumentException("J2Node.addChild() - child already have parent!");
		if( child instanceof RootNode )
			throw new IllegalArgumentException("J2Node.addChild() - child is instance of J2NodeRoot!");
		
		if( this.children.contains(child) )
			throw new IllegalArgumentException("J2Node.addChild() - child already exis!");
		
		// Attaching runs before setParent, so an onAttach override still sees a null parent.
		if( attached && !child.attached )
			child.attach();
		
		child.setParent(this);
						
		boolean inserted=false;
			
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			int zOrder=child.zOrder;
			// Inserts before the first child with a strictly greater zOrder, so equal values keep
			// insertion order: adding z=2 to [0,2,2,5] lands at index 3. Changing zOrder later
			// does not reorder. The loop breaks right after inserting, so the enumeration never
			// continues over the changed list.
			if( zOrder < node.zOrder ) {
				int index=children.indexOf(node);
				children.insertElementAt(child, index);
				inserted=true;
				break;
			}
		}
		if( !inserted )
			children.add(child);
		
		if( this.autoSize )
		{
			//根据子节点自动调整大小
			fitToChildren();
		}
	}
	
	public final void removeChild(Node child) {
		if( child != null ) {
			if( children.contains(child) ) {
				// The detach hook runs while the child still has its parent. Only this child's
				// attached flag is cleared.
				child.onDetach();
				child.attached=false;
				child.setParent(null);
				children.remove(child);
				
				if( this.autoSize )
					//根据子节点自动调整大小
					fitToChildren();
			}
		}
	}
	
	public final void removeAllChildren() {
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			node.onDetach();
			node.setParent(null);
		}
		children.removeAllElements();
		
		if( this.autoSize )
			//根据子节点自动调整大小
			fitToChildren();
	}
	
//-------------------------------------------------------------------------------- Render --------------------------------------------------------------------------------
	/**
	 * 渲染子对象
	 */
	protected void drawChildren(Canvas canvas) {
		//如果不可见
		if( !this.visible )
			return;
		
		// The transform falls back to the node's own paint on first draw.
		if( this.transform.paint == null )
			this.transform.paint=this.paint;
		Canvas c=null;
		// With an effect, this node and its subtree draw into the effect's offscreen canvas
		// instead of the passed one.
		if ( this.effect != null ) {
			c=this.effect.getCanvas();
		}else
			c=canvas;
		c.save();
		// Rotation, converted from radians to degrees, and scale both pivot on the world anchor
		// position and apply to the whole subtree.
		c.rotate((float)Math.toDegrees(this.rotation),this.getWorldX(), this.getWorldY());
		c.scale(this.scale, this.scale, getWorldX(), getWorldY());
		if ( this.clipToBounds)
			c.clipRect(this.transform.worldLeft, this.transform.worldTop, this.transform.worldLeft+this.transform.width, this.transform.worldTop+this.transform.height,Region.Op.INTERSECT);
		drawBackground(c);
		Vector children=this.children;
		// The camera offset is pushed only around the child loops, so background, content and
		// foreground stay in screen space.
		if( camera != null ){
			c.save();
			c.translate(-camera.getX(),-camera.getY());
			
		}
		Enumeration e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			// Negative-zOrder children draw before drawContent, behind this node's content. The
			// second loop draws the rest in front.
			if( node.zOrder >= 0 )
				continue;
			// Recomputes the child's world box from this node's transform before the child draws.
			node.transform.update(this.transform);
			node.drawChildren(c);
		}
		if( camera != null )
			c.restore();
		this.drawContent(c);
		if( camera != null ){
			c.save();
			c.translate(-camera.getX(),-camera.getY());
			
		}
		e=children.elements();
		while( e.hasMoreElements() ) {
			Node node=(Node)e.nextElement();
			if( node.zOrder < 0 )
				continue;
			node.transform.update(this.transform);
			node.drawChildren(c);
		}
		if( camera != null )
			c.restore();
		this.drawForeground(c);
		c.restore();
		// The canvas is released every frame. A finished effect is dropped, so the next frame
		// draws straight to the passed canvas.
		if( this.effect!=null){
			this.effect.releaseCanvas();
			if( this.effect.isFinished() )
				this.effect=null;
		}
	}
	
	protected boolean dispatchKeyEvent(KeyEvent event){
		if( enabled ) {
			// Walks children from last to first, so the highest zOrder sees the key first. The
			// node's own handler runs only if no child returns true.
			for(int i=children.size()-1;i>=0;--i)
				if( ((Node)children.elementAt(i)).dispatchKeyEvent(event) )
					return true;
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				return onKeyDown(event);
			case KeyEvent.ACTION_UP:
				return onKeyUp(event);
			}
		}
		return false;
	}
	
	protected boolean dispatchTouch(MotionEvent event){
		if( enabled ) {
			float originalX=event.getX();
			float originalY=event.getY();
			// Shifts the touch into camera space for the children. It is restored afterwards so
			// this node's hit test uses the unshifted point.
			if( camera != null )
				event.setLocation(camera.getX()+originalX, camera.getY()+originalY);

			for(int i=children.size()-1;i>=0;--i) {
				if( ((Node)children.elementAt(i)).dispatchTouch(event) )
					return true;
			}
			
			if( camera != null )
				event.setLocation(originalX, originalY);
		
			float translatedX=event.getX();
			float translatedY=event.getY();
			//如果不在边界内
			if( translatedX < this.getWorldLeft() ) {
				// Edges count as inside. Moving out of the box fires onTouchLeave once, tracked by
				// hovered, and returns false.
				if( hovered ) {
					hovered=false;
					onTouchLeave(event);
				}
				return false;
			}
			if( translatedX > this.getWorldLeft()+width ) {
				if( hovered ) {
					hovered=false;
					onTouchLeave(event);
				}
				return false;
			}
			if( translatedY < this.getWorldTop() ) {
				if( hovered ) {
					hovered=false;
					onTouchLeave(event);
				}
				return false;
			}
			if( translatedY > this.getWorldTop()+height ) {
				if( hovered ) {
					hovered=false;
					onTouchLeave(event);
				}
				return false;
			}
			// Entering fires onTouchEnter once, before the action handler.
			if( !hovered ) {
				hovered=true;
				onTouchEnter(event);
			}
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return onTouchDown(event);
			case MotionEvent.ACTION_MOVE:
				return onTouchMove(event);
			case MotionEvent.ACTION_UP:
				// An up event ends the hover. Leave fires before up, so the next touch starts with
				// a fresh enter.
				hovered=false;
				onTouchLeave(event);
				return onTouchUp(event);
			}
		}
		return false;
	}
	
	/**
	 * 渲染背景.在对象渲染之前执行.
	 */
	protected void drawBackground(Canvas canvas) {
		// White is taken as no background, so a white fill is never drawn. The fill uses the
		// node's alpha and world box.
		if( backgroundColor != Color.WHITE ) {
			paint.reset();
			paint.setColor(backgroundColor);
			paint.setAlpha(alpha);
			canvas.drawRect(transform.worldLeft, transform.worldTop, transform.worldLeft+width, transform.worldTop+height, paint);
		}
	}
	
	/**
	 * 绘制对象.此方法应该由子类重写.
	 */
	protected void drawContent(Canvas canvas) {
	}
	
	/**
	 * 渲染前景.在对象渲染之后执行.
	 */
	protected void drawForeground(Canvas canvas) {
		
	}
	
	/**
	 * 事件
	 */
	protected void onUpdate() {
	}
	protected void onEnter() {
	}
	protected void onDetach() {
	}
	protected void onAttach() {
	}
	protected void onPause() {	}
	protected void onRelease() {
		// Marking released here makes release and scheduleRelease return early for a node released
		// through releasePending.
		released=true;
	}
	protected void onResume() {
	}
	protected boolean onKeyDown(KeyEvent event) {
		// Key handlers always report unhandled, so after this fires the parent's own key handler
		// still runs.
		keyDownEvent.slots[0]=event;
		keyDownEvent.happen(this);
		return false;
	}
	protected boolean onKeyUp(KeyEvent event) {
		keyUpEvent.slots[0]=event;
		keyUpEvent.happen(this);
		return false;
	}
	protected boolean onTouchEnter(MotionEvent event) {
		touchEnterEvent.slots[0]=event;
		touchEnterEvent.happen(this);
		return touchHandled;
	}
	protected boolean onTouchLeave(MotionEvent event) {
		touchLeaveEvent.slots[0]=event;
		touchLeaveEvent.happen(this);
		return touchHandled;
	}
	protected boolean onTouchDown(MotionEvent event) {
		touchDownEvent.slots[0]=event;
		touchDownEvent.happen(this);
		return touchHandled;
	}
	protected boolean onTouchMove(MotionEvent event) {
		touchMoveEvent.slots[0]=event;
		touchMoveEvent.happen(this);
		return touchHandled;
	}
	protected boolean onTouchUp(MotionEvent event) {
		touchUpEvent.slots[0]=event;
		touchUpEvent.happen(this);
		return touchHandled;
	}
}

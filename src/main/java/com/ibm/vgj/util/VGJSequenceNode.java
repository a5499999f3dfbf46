package com.ibm.vgj.util;

/**
 * A node of the doubly linked ring of a VGJSequence: the element and
 * the nodes before and after it.
 */
class VGJSequenceNode
{
   private Object data;
   /**
    * Both links start null and change only through setNext and setPrev.
    */
   private VGJSequenceNode next;
   private VGJSequenceNode prev;

   /**
    * @param data the element the node holds (null for the dummy node)
    */
   VGJSequenceNode(Object data)
   {
      // The links are left null for the sequence to set.
      this.data = data;
   }

   Object getData()
   {
      return this.data;
   }

   VGJSequenceNode getNext()
   {
      return this.next;
   }

   VGJSequenceNode getPrev()
   {
      return this.prev;
   }

   void setData(Object data)
   {
      this.data = data;
   }

   void setNext(VGJSequenceNode next)
   {
      this.next = next;
   }

   void setPrev(VGJSequenceNode prev)
   {
      this.prev = prev;
   }
}

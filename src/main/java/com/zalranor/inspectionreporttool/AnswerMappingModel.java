/*
 * Holds one answer choice: its id, the question-answer type it belongs to, a description, a code
 * and a colour, each read and written through its own getter and setter.
 */
package com.zalranor.inspectionreporttool;

public class AnswerMappingModel{
        /**
         * A default model has an id of -1 and null in every other field.
         */
        public AnswerMappingModel(){
            this.AnswerId = -1;
        }
    /**
     * Sets only the id and description, so the type id, code and colour stay null.
     */
    public AnswerMappingModel(Integer Id,String name){
            this.AnswerId = Id;
            this.Description = name;
        }
    public AnswerMappingModel(Integer id, Integer questionId, String answerDescription, String answerCode)
    {
        this.QuesAnsTypeId = questionId;
        this.AnswerId = id;
        this.Description = answerDescription;
        this.Code = answerCode;
    }

    /**
     * getId and setId work on AnswerId. AnswerTypeListAdapter passes this value to each page as
     * its pageID.
     */
    public Integer getId()
        {
            return AnswerId;
        }

        public void setId(Integer id)
        {
            this.AnswerId = id;
        }

        public Integer getQuesAnsTypeId()
        {
            return QuesAnsTypeId;
        }

        public void setQuesAnsTypeId(Integer quesAnsTypeId)
        {
            QuesAnsTypeId = quesAnsTypeId;
        }

        public String getDescription()
        {
            return Description;
        }

        public void setDescription(String description)
        {
            this.Description = description;
        }

        public String getColour()
        {
            return Colour;
        }

        public void setColour(String colour) {this.Colour = colour; }

        public String getCode()
        {
            return Code;
        }

        public void setCode(String code)
        {
            this.Code = code;
        }

    private  Integer QuesAnsTypeId;

        private  String Description;

        private String Colour;

        private String Code;

    private Integer AnswerId;
    }
